package com.torvevia.ras21.clientsdk.serialization.wireob;

import com.torvevia.ras21.clientsdk.serialization.IServerSerializer;
import com.torvevia.ras21.clientsdk.serialization.IServerSerializerFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a wire object: name=value pairs joined by '&', names and values URL-encoded in UTF-8.
 * A nested object is written as the encoded text of its own wire object.
 */
public class WireObServerSerializer implements IServerSerializer
{
    private final IServerSerializerFactory m_factory;

    /**
     * Values in the order written: a String, or the IServerSerializer of a nested object.
     */
    private final Map<String, Object> m_values = new LinkedHashMap<String, Object>();

    /**
     * @param i_factory makes the serializers of nested objects.
     */
    public WireObServerSerializer (IServerSerializerFactory i_factory)
    {
        m_factory = i_factory;
    }

    public void write (String i_name, String i_value)
    {
        m_values.put (i_name, i_value);
    }

    public IServerSerializer writeObject (String i_name)
    {
        IServerSerializer nested = m_factory.createSerializer ();
        m_values.put (i_name, nested);
        return nested;
    }

    public String getWireObject ()
    {
        StringBuilder wire = new StringBuilder ();
        for (Map.Entry<String, Object> entry : m_values.entrySet ())
        {
            Object value = entry.getValue ();
            String text = value instanceof IServerSerializer ? ((IServerSerializer) value).getWireObject () : (String) value;
            if (wire.length () > 0)
            {
                wire.append ('&');
            }
            wire.append (URLEncoder.encode (entry.getKey (), StandardCharsets.UTF_8)).append ('=')
                .append (URLEncoder.encode (text, StandardCharsets.UTF_8));
        }
        return wire.toString ();
    }
}
