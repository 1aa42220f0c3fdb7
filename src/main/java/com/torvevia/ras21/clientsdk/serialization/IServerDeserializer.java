package com.torvevia.ras21.clientsdk.serialization;

import com.torvevia.ras21.clientsdk.SerializationException;

/**
 * Reads the named values of one wire object.
 */
public interface IServerDeserializer
{
    /**
     * Loads a wire object, replacing what was loaded before.
     */
    void load (String i_wireObject) throws SerializationException;

    /**
     * @return whether the wire object holds the named value.
     */
    boolean contains (String i_name);

    /**
     * @return the named string value.
     * @throws SerializationException if the wire object has no such value.
     */
    String read (String i_name) throws SerializationException;

    /**
     * @return a deserializer loaded with the named nested object.
     */
    IServerDeserializer readObject (String i_name) throws SerializationException;
}
