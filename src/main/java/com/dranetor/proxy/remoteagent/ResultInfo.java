/*
 * Carries a request's outcome and maps it to and from XML. save writes an object element, marked
 * with version "2", that holds a ResultCode element and, when there is one, a ResultObj element.
 * On reading, readElement takes the ResultCode text. createMember builds the nested result object
 * for a ResultObj element through ClassFactory and returns it to its caller.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The answer to a request: a result code and, where the request yields one, a result object.
 */
public class ResultInfo implements IXMLSerializable
{
    private static final String XML_TAG = "ResultInfo";
    private static final String XML_TAG_RESULTCODE = "ResultCode";
    private static final String XML_TAG_RESULTOBJ = "ResultObj";

    /**
     * This is 0 until it is set or read; XML without a ResultCode element leaves it as it is.
     */
    private int m_resultCode = 0;
    private IXMLSerializable m_resultObj = null;

    public int getResultCode()
    {
        return m_resultCode;
    }

    public void setResultCode( int resultCode )
    {
        m_resultCode = resultCode;
    }

    public IXMLSerializable getResultObj()
    {
        return m_resultObj;
    }

    public void setResultObj( IXMLSerializable resultObj )
    {
        m_resultObj = resultObj;
    }

    public Object createMember( String eleName, Attributes eleAttributes, XMLSerializationContext context,
                                Map objState, boolean[] bLoaded )
    {
        // Any other element name yields null, so only ResultObj builds a member.
        if ( !eleName.equals( XML_TAG_RESULTOBJ ) )
            return null;
        // The new object is stored in the field as well as returned, so getResultObj sees it once
        // createMember has run.
        m_resultObj = ( IXMLSerializable ) ClassFactory.createObject( eleAttributes, context, bLoaded );
        return m_resultObj;
    }

    public void endElement( String eleName, Map objState )
    {
    }

    public void readElement( String eleName, String sVal, Attributes eleAttributes, Map objState )
    {
        if ( eleName.equals( XML_TAG_RESULTCODE ) )
            m_resultCode = XMLConverter.getInt( sVal );
    }

    public void startElement( String eleName, Map objState, Attributes eleAttrs )
    {
    }

    public void save( XMLWriter writer, XMLSerializationContext context ) throws IOException
    {
        save( writer, XML_TAG, context );
    }

    public void save( XMLWriter writer, String tagName, XMLSerializationContext context ) throws IOException
    {
        // The tag name differs from XML_TAG when this object is written as another object's
        // member. saveContents does the same for its own result object, under ResultObj.
        writer.writeStartObjectElement( tagName, "2", this, context );
        saveContents( writer, context );
        writer.writeEndElement( tagName );
    }

    public void saveContents( XMLWriter writer, XMLSerializationContext context ) throws IOException
    {
        writer.writeIntElement( XML_TAG_RESULTCODE, m_resultCode, null );
        // A null result object writes no ResultObj element, and reading that XML back leaves the
        // field null.
        if ( m_resultObj != null )
            m_resultObj.save( writer, XML_TAG_RESULTOBJ, context );
    }
}
