package com.dranetor.client.helper;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The SDK's messages, from the bundle com/dranetor/client/helper/SDKResources.
 */
public class SDKResourceManager
{
    private static final String BUNDLE = "com.dranetor.client.helper.SDKResources";

    /** A null locale stands for the default locale. */
    public static String getString( String key, Locale locale )
    {
        return ResourceBundle.getBundle( BUNDLE, orDefault( locale ) ).getString( key );
    }

    /** The message with {0}, {1}... filled from params; null params leave it as it is. */
    public static String getStringWithParams( String key, Locale locale, Object[] params )
    {
        String message = getString( key, locale );
        return params == null ? message : new MessageFormat( message, orDefault( locale ) ).format( params );
    }

    private static Locale orDefault( Locale locale )
    {
        return locale == null ? Locale.getDefault() : locale;
    }
}
