package com.torvevia.ras21.clientsdk;

/**
 * Thrown when a serialized server connection or wire object cannot be read.
 */
public class SerializationException extends RAS21SDKException
{
    public SerializationException (int nErrorCode, String message, String rootCause, String debugMessage)
    {
        super (nErrorCode, message, rootCause, debugMessage);
    }
}
