package com.dranetor.client.helper;

import com.dranetor.xml.serialization.ClassFactory;

import java.util.Properties;

/**
 * Helpers for objects that write themselves as XML.
 */
public class XMLSerializationHelper
{
    /** The attributes of a top-level element: its XML type, from which ClassFactory rebuilds it. */
    public static Properties getHeaderAttributes( String xmlType )
    {
        Properties attrs = new Properties();
        attrs.setProperty( ClassFactory.TYPE_ATTRIBUTE, xmlType );
        return attrs;
    }
}
