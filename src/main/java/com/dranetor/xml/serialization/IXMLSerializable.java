package com.dranetor.xml.serialization;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * An object that writes itself as XML and is read back by XMLObjectSerializer: a child element
 * with a type attribute becomes a member through createMember, any other child element is handed
 * to readElement with its text.
 */
public interface IXMLSerializable
{
    Object createMember( String eleName, Attributes eleAttributes, XMLSerializationContext context,
                         Map objState, boolean[] bLoaded );

    void endElement( String eleName, Map objState );

    void readElement( String eleName, String sVal, Attributes eleAttributes, Map objState );

    void startElement( String eleName, Map objState, Attributes eleAttrs );

    void save( XMLWriter writer, XMLSerializationContext context ) throws IOException;

    void save( XMLWriter writer, String tagName, XMLSerializationContext context ) throws IOException;

    void saveContents( XMLWriter writer, XMLSerializationContext context ) throws IOException;
}
