package com.dranetor.celib.conversion;

import com.ibm.icu.util.ULocale;

import java.util.Locale;

/**
 * Completes a language-only locale with the country most likely for it ("de" gives de_DE).
 */
public class LocaleConversion
{
    public static Locale convertToCountryLocale( Locale locale )
    {
        if ( locale.getCountry().length() != 0 )
        {
            return locale;
        }
        ULocale full = ULocale.addLikelySubtags( ULocale.forLocale( locale ) );
        return new Locale( locale.getLanguage(), full.getCountry() );
    }
}
