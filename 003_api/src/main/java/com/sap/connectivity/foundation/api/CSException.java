package com.sap.connectivity.foundation.api;

/** Thrown when a connection string cannot be built. */
public class CSException extends Exception
{
    public CSException(String message)
    {
        super(message);
    }

    public CSException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
