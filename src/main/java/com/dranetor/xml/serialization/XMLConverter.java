package com.dranetor.xml.serialization;

/**
 * Conversions between XML text and values.
 */
public class XMLConverter
{
    /** The XML type of a class is its name, which ClassFactory loads back. */
    public static String getXMLFromClassName( String className )
    {
        return className;
    }

    public static int getInt( String value )
    {
        return Integer.parseInt( value.trim() );
    }
}
