/*
 * Holds a byte array and carries it through XML serialization. save writes an object element
 * around one Bytes text element that holds the bytes as Base64. readElement decodes that element's
 * text back into the held array. No child objects are made, and the start and end of an element
 * need no work, so the bytes are the whole state.
 */
package com.dranetor.sdk.occa.report.lib;

import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A binary result; in XML its bytes are written as Base64 text.
 */
public class ByteArray implements IXMLSerializable
{
    private static final String XML_TAG_BYTES = "Bytes";

    private byte[] m_bytes;

    public ByteArray()
    {
        // An empty array rather than null, so saveContents can encode a ByteArray made without
        // bytes.
        this( new byte[0] );
    }

    public ByteArray( byte[] bytes )
    {
        m_bytes = bytes;
    }

    public byte[] getBytes()
    {
        return m_bytes;
    }

    public Object createMember( String eleName, Attributes eleAttributes, XMLSerializationContext context,
                                Map objState, boolean[] bLoaded )
    {
        return null;
    }

    public void endElement( String eleName, Map objState )
    {
    }

    public void readElement( String eleName, String sVal, Attributes eleAttributes, Map objState )
    {
        // Other element names are ignored. Text that is not valid Base64 makes the decoder throw
        // IllegalArgumentException and leaves m_bytes unchanged.
        if ( eleName.equals( XML_TAG_BYTES ) )
            m_bytes = Base64.getDecoder().decode( sVal );
    }

    public void startElement( String eleName, Map objState, Attributes eleAttrs )
    {
    }

    public void save( XMLWriter writer, XMLSerializationContext context ) throws IOException
    {
        save( writer, "ByteArray", context );
    }

    public void save( XMLWriter writer, String tagName, XMLSerializationContext context ) throws IOException
    {
        writer.writeStartObjectElement( tagName, "2", this, context );
        saveContents( writer, context );
        writer.writeEndElement( tagName );
    }

    public void saveContents( XMLWriter writer, XMLSerializationContext context ) throws IOException
    {
        writer.writeTextElement( XML_TAG_BYTES, Base64.getEncoder().encodeToString( m_bytes ), null );
    }
}
