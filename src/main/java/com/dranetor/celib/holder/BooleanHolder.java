package com.dranetor.celib.holder;

/** A boolean that a callee fills in for its caller. */
public class BooleanHolder
{
    public boolean value;

    public BooleanHolder()
    {
    }
}
