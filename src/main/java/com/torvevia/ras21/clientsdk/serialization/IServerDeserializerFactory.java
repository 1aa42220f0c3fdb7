package com.torvevia.ras21.clientsdk.serialization;

/**
 * Makes the deserializers that read wire objects back.
 */
public interface IServerDeserializerFactory
{
    IServerDeserializer createDeserializer ();
}
