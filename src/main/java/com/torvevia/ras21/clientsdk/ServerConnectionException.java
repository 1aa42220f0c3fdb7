package com.torvevia.ras21.clientsdk;

/**
 * Thrown when a connection to a document server cannot be made or used.
 */
public class ServerConnectionException extends RAS21SDKException
{
    public ServerConnectionException (int nErrorCode, String message, String rootCause, String debugMessage, Throwable cause)
    {
        super (nErrorCode, message, rootCause, debugMessage, cause);
    }
}
