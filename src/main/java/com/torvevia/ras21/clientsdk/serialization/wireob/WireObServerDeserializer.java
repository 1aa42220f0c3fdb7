/*
 * Parses a wire object of URL-encoded name=value pairs joined by '&' into a name-to-string map,
 * which contains, read and readObject then look up; load must come first, and each load replaces
 * the map. A nested object arrives as one value holding its own wire object text, which readObject
 * hands to a fresh deserializer from the factory.
 */
package com.torvevia.ras21.clientsdk.serialization.wireob;

import com.torvevia.ras21.clientsdk.RAS21SDKException;
import com.torvevia.ras21.clientsdk.SerializationException;
import com.torvevia.ras21.clientsdk.serialization.IServerDeserializer;
import com.torvevia.ras21.clientsdk.serialization.IServerDeserializerFactory;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the wire objects that WireObServerSerializer writes.
 */
public class WireObServerDeserializer implements IServerDeserializer
{
    private final IServerDeserializerFactory m_factory;

    private final Map<String, String> m_values = new HashMap<String, String>();

    /**
     * @param i_factory makes the deserializers of nested objects.
     */
    public WireObServerDeserializer (IServerDeserializerFactory i_factory)
    {
        m_factory = i_factory;
    }

    public void load (String i_wireObject) throws SerializationException
    {
        // Cleared before the null check, so even a failed load leaves no values from an earlier
        // one.
        m_values.clear ();
        if (null == i_wireObject)
        {
            throw failure ("No wire object", null);
        }
        for (String entry : i_wireObject.split ("&"))
        {
            // The first '=' splits name from value; with none, eq is -1, substring throws, and the
            // entry fails as malformed, as does a bad percent escape.
            int eq = entry.indexOf ('=');
            try
            {
                // A repeated name keeps its last value. Example: "a=1&b=x%3Dy" gives a to "1" and
                // b to "x=y".
                m_values.put (URLDecoder.decode (entry.substring (0, eq), StandardCharsets.UTF_8),
                              URLDecoder.decode (entry.substring (eq + 1), StandardCharsets.UTF_8));
            }
            catch (RuntimeException e)
            {
                throw failure ("Malformed wire object entry", entry);
            }
        }
    }

    public boolean contains (String i_name)
    {
        return m_values.containsKey (i_name);
    }

    public String read (String i_name) throws SerializationException
    {
        String value = m_values.get (i_name);
        if (null == value)
        {
            throw failure ("Missing wire object value", i_name);
        }
        return value;
    }

    public IServerDeserializer readObject (String i_name) throws SerializationException
    {
        IServerDeserializer nested = m_factory.createDeserializer ();
        // read throws when the name is absent, so a missing nested object fails before any nested
        // load.
        nested.load (read (i_name));
        return nested;
    }

    private static SerializationException failure (String i_message, String i_rootCause)
    {
        return new SerializationException (RAS21SDKException.ErrorFailure, i_message, i_rootCause, null);
    }
}
