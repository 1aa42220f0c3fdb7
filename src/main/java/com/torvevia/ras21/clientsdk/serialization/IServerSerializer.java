package com.torvevia.ras21.clientsdk.serialization;

/**
 * Writes named values into one wire object.
 */
public interface IServerSerializer
{
    /**
     * Adds a named string value.
     */
    void write (String i_name, String i_value);

    /**
     * Adds a named nested object and returns the serializer that writes its values.
     */
    IServerSerializer writeObject (String i_name);

    /**
     * @return the wire object holding every value written so far.
     */
    String getWireObject ();
}
