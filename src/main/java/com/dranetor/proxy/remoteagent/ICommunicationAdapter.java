package com.dranetor.proxy.remoteagent;

/**
 * The channel through which a proxy sends its requests to a report server.
 */
public interface ICommunicationAdapter
{
}
