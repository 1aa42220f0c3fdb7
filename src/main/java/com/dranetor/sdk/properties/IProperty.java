package com.dranetor.sdk.properties;

/**
 * One property of a property bag: its value and its flags.
 */
public interface IProperty {
    Object getValue();

    int getFlags();
}
