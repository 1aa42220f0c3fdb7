/*
 * Wraps a StAX XMLStreamWriter that the constructor opens with an XML declaration. Every method
 * turns XMLStreamException into IOException. Callers must pair each start element with an end
 * element, and must call flush last to end the document.
 */
package com.dranetor.xml.serialization;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes elements as UTF-8 XML to a stream, under the serializer's SaveOption.
 */
public class XMLWriter
{
    private final XMLStreamWriter m_out;
    private final SaveOption m_saveOption;

    public XMLWriter( OutputStream out, SaveOption saveOption ) throws IOException
    {
        m_saveOption = saveOption;
        try
        {
            // The same encoding is given to the writer and to the declaration, so the bytes match
            // what the declaration says.
            m_out = XMLOutputFactory.newFactory().createXMLStreamWriter( out, "UTF-8" );
            m_out.writeStartDocument( "UTF-8", "1.0" );
        }
        catch ( XMLStreamException e )
        {
            throw new IOException( e );
        }
    }

    public void writeStartElement( String tag, Properties attrs ) throws IOException
    {
        try
        {
            m_out.writeStartElement( tag );
            // A null Properties writes no attributes. The attribute order follows
            // stringPropertyNames, whose order is unspecified.
            if ( attrs != null )
                for ( String name : attrs.stringPropertyNames() )
                    m_out.writeAttribute( name, attrs.getProperty( name ) );
        }
        catch ( XMLStreamException e )
        {
            throw new IOException( e );
        }
    }

    /** The start of a member object's element, carrying the object's XML type and the version. */
    public void writeStartObjectElement( String tag, String version, Object obj, XMLSerializationContext context )
            throws IOException
    {
        Properties attrs = new Properties();
        // The type is the class name, which ClassFactory loads back on reading, so the class needs
        // a no-argument constructor and must implement IXMLSerializable.
        attrs.setProperty( ClassFactory.TYPE_ATTRIBUTE, XMLConverter.getXMLFromClassName( obj.getClass().getName() ) );
        attrs.setProperty( "version", version );
        writeStartElement( tag, attrs );
    }

    public void writeEndElement( String tag ) throws IOException
    {
        try
        {
            // StAX closes the innermost open element, so calls must nest properly.
            m_out.writeEndElement();
        }
        catch ( XMLStreamException e )
        {
            throw new IOException( e );
        }
    }

    /** A null value is written as an empty element, or left out if the SaveOption excludes nulls. */
    public void writeTextElement( String tag, String value, Properties attrs ) throws IOException
    {
        // Without the exclusion, a null value is written as an empty element and reads back as "",
        // the same as an empty string.
        if ( value == null && m_saveOption.isExcludeNullObjects() )
            return;
        writeStartElement( tag, attrs );
        try
        {
            m_out.writeCharacters( value == null ? "" : value );
        }
        catch ( XMLStreamException e )
        {
            throw new IOException( e );
        }
        writeEndElement( tag );
    }

    public void writeIntElement( String tag, int value, Properties attrs ) throws IOException
    {
        // The value is converted to text, so it always produces an element even when nulls are
        // excluded.
        writeTextElement( tag, Integer.toString( value ), attrs );
    }

    /** Ends the document and flushes it; the stream stays open. */
    public void flush() throws IOException
    {
        try
        {
            m_out.writeEndDocument();
            m_out.flush();
        }
        catch ( XMLStreamException e )
        {
            throw new IOException( e );
        }
    }
}
