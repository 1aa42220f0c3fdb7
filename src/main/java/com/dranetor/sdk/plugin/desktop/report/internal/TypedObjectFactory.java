package com.dranetor.sdk.plugin.desktop.report.internal;

import com.dranetor.celib.conversion.DateConversion;
import com.dranetor.sdk.exception.SDKException;

import java.util.TimeZone;

/**
 * Turns the stored text of a parameter value into the object of its value type: 0 number and 1 currency
 * give a Double, 2 a Boolean, 3 date, 4 time and 5 date-time a Date in the default time zone, 6 the string
 * itself. Text that does not read as its type, and an unknown type, are refused.
 */
class TypedObjectFactory
{
    static Object createTypedObject( String value, int valueType ) throws SDKException
    {
        Object result = null;
        switch ( valueType )
        {
        case 0 :
        case 1 :
            try
            {
                result = Double.valueOf( value );
            }
            catch ( NumberFormatException nfe )
            {
                result = null;
            }
            break;
        case 2 :
            if ( "true".equalsIgnoreCase( value ) || "false".equalsIgnoreCase( value ) )
            {
                result = Boolean.valueOf( value );
            }
            break;
        case 3 :
            result = DateConversion.convertCRDate( value, TimeZone.getDefault() );
            break;
        case 4 :
            result = DateConversion.convertCRTime( value, TimeZone.getDefault() );
            break;
        case 5 :
            result = DateConversion.convertCRDateTime( value, TimeZone.getDefault() );
            break;
        case 6 :
            result = value;
            break;
        default :
            break;
        }
        if ( result == null )
        {
            throw new SDKException.InvalidArg( value );
        }
        return result;
    }
}
