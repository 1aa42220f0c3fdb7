package com.torvevia.ras21.clientsdk.serialization;

/**
 * Makes the serializers that write server connections and messages as wire objects.
 */
public interface IServerSerializerFactory
{
    IServerSerializer createSerializer ();
}
