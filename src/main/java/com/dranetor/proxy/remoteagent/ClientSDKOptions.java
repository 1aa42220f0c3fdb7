package com.dranetor.proxy.remoteagent;

/**
 * Options of the report-server client. The request timeout is read from the system property
 * {@value #REQUEST_TIMEOUT_PROPERTY}; the service manager gives it to its ORB as the time to wait
 * for a reply.
 */
public class ClientSDKOptions
{
    public static final String REQUEST_TIMEOUT_PROPERTY = "ClientSDKOptions.CORBARequestTimeout";

    private static final int DEFAULT_REQUEST_TIMEOUT = 600000;

    /** Time to wait for a reply to a request, in milliseconds. */
    public static int m_CORBARequestTimeout = DEFAULT_REQUEST_TIMEOUT;

    public static void readClientSDKOptions()
    {
        m_CORBARequestTimeout = Integer.getInteger( REQUEST_TIMEOUT_PROPERTY, DEFAULT_REQUEST_TIMEOUT );
    }
}
