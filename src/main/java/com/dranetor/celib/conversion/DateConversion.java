package com.dranetor.celib.conversion;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads the stored text of date, time and date-time values: "yyyy-MM-dd", "HH:mm:ss" and
 * "yyyy-MM-dd HH:mm:ss", in the given time zone. Text that does not match in full gives null.
 */
public class DateConversion
{
    public static Date convertCRDate( String value, TimeZone zone )
    {
        return parse( value, "yyyy-MM-dd", zone );
    }

    public static Date convertCRTime( String value, TimeZone zone )
    {
        return parse( value, "HH:mm:ss", zone );
    }

    public static Date convertCRDateTime( String value, TimeZone zone )
    {
        return parse( value, "yyyy-MM-dd HH:mm:ss", zone );
    }

    private static Date parse( String value, String pattern, TimeZone zone )
    {
        if ( value == null )
        {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat( pattern );
        format.setLenient( false );
        format.setTimeZone( zone );
        ParsePosition pos = new ParsePosition( 0 );
        Date date = format.parse( value, pos );
        return ( pos.getIndex() == value.length() ) ? date : null;
    }
}
