/*
 * Stand-in for the outside crypto library that the crypto module calls: its checked exception.
 */
package com.rsa.jsafe;

public class JSAFE_Exception extends Exception
{
    public JSAFE_Exception(String message)
    {
        super(message);
    }

    public JSAFE_Exception(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
