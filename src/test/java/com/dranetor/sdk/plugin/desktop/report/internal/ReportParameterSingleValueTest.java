/*
 * These tests check the single-value report parameter that ReportParameterValues.makeSingleValue
 * builds over an SDKPropertyBag for a numeric type code. A value is set as text, is checked
 * against its type when set, and is read back as text, as a locale-formatted display string or as
 * a typed ParameterFieldDiscreteValue. The tests also cover the description, null and
 * description-only flags, ancestor lists, and the exceptions raised for text that does not fit the
 * type, both when it is set and when it is already stored in the bag.
 */
package com.dranetor.sdk.plugin.desktop.report.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.lib.ReportSDKIllegalArgumentException;
import com.dranetor.sdk.plugin.desktop.common.IReportParameterSingleValue;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ReportParameterSingleValueTest
{
    /**
     * Builds each value in a fresh bag and passes the text through setValue, so text that does not
     * fit the type throws here, inside the helper, as the refusal tests depend on.
     */
    private static IReportParameterSingleValue value( int type, String text )
    {
        IReportParameterSingleValue v = ReportParameterValues.makeSingleValue( new SDKPropertyBag(), type, true );
        v.setValue( text );
        return v;
    }

    @Test
    void eachTypeIsKeptAndShownInTheLocale()
    {
        // The number is kept as text and formatted only at display time, so 1234.5 gets grouping
        // and two decimals: 1,234.50.
        assertEquals( "1,234.50", value( 0, "1234.5" ).makeDisplayString( Locale.US ) );
        // a language alone gets its country: de gives de_DE
        assertEquals( "1.234,50", value( 0, "1234.5" ).makeDisplayString( Locale.GERMAN ) );
        assertEquals( "$1,234.50", value( 1, "1234.5" ).makeDisplayString( Locale.US ) );
        // Only the start is checked, because the currency sign follows the number in this locale
        // and its exact form is not part of the test.
        assertTrue( value( 1, "1234.5" ).makeDisplayString( Locale.GERMANY ).startsWith( "1.234,50" ) );
        assertEquals( "True", value( 2, "TRUE" ).makeDisplayString( Locale.US ) );
        // The same yyyy-MM-dd text gives a different date style in each locale: Mar 5, 2024 here
        // and 05.03.2024 for Germany.
        assertEquals( "Mar 5, 2024", value( 3, "2024-03-05" ).makeDisplayString( Locale.US ) );
        assertEquals( "05.03.2024", value( 3, "2024-03-05" ).makeDisplayString( Locale.GERMANY ) );
        // up to 1930 the JDK formats
        assertEquals( "05.03.1925", value( 3, "1925-03-05" ).makeDisplayString( Locale.GERMANY ) );
        assertEquals( "10:20:30", value( 4, "10:20:30" ).makeDisplayString( Locale.GERMANY ) );
        // A date-time shows as the locale's date, a comma, then the time.
        assertEquals( "05.03.2024, 10:20:30", value( 5, "2024-03-05 10:20:30" ).makeDisplayString( Locale.GERMANY ) );
        assertEquals( "any text", value( 6, "any text" ).makeDisplayString( Locale.US ) );
        // getValue returns the stored text unchanged, not a formatted form.
        assertEquals( "2024-03-05 10:20:30", value( 5, "2024-03-05 10:20:30" ).getValue() );
    }

    @Test
    void nullDescriptionAndDisplayValue()
    {
        // No display value is set until setDisplayValue is called, so the getter starts at null.
        IReportParameterSingleValue v = value( 0, "5" );
        assertNull( v.getDisplayValue() );
        v.setDescription( "Five" );
        // With a description, the display string is the formatted value, then " - ", then the
        // description.
        assertEquals( "5.00 - Five", v.makeDisplayString( Locale.US ) );
        v.setShowDescriptionOnly( true );
        assertTrue( v.isShowDescriptionOnly() );
        assertEquals( "Five", v.makeDisplayString( Locale.US ) );
        // The null flag wins over both the value and the description and shows the literal null.
        v.setNull( true );
        assertTrue( v.isNull() );
        assertEquals( "null", v.makeDisplayString( Locale.US ) );
        v.setNull( false );
        assertFalse( v.isNull() );
        // Clearing the null flag leaves the description-only flag as it was.
        assertTrue( v.isShowDescriptionOnly() );
        v.setDisplayValue( "five" );
        assertEquals( "five", v.getDisplayValue() );
    }

    @Test
    void ancestorsAreValidatedAndKept()
    {
        IReportParameterSingleValue v = value( 0, "3" );
        // A fresh value reports an empty list, not null.
        assertEquals( List.of(), v.getAncestors() );
        v.setAncestors( Arrays.asList( "1", "2" ) );
        assertEquals( Arrays.asList( "1", "2" ), v.getAncestors() );
        // The x cannot be read as a number, so the whole list is refused and the earlier list
        // stays, as the next assert shows.
        assertThrows( ReportSDKIllegalArgumentException.class, () -> v.setAncestors( Arrays.asList( "4", "x" ) ) );
        assertEquals( Arrays.asList( "1", "2" ), v.getAncestors() );
        // Setting null clears the ancestors back to an empty list.
        v.setAncestors( null );
        assertEquals( List.of(), v.getAncestors() );
    }

    @Test
    void aValueOfTheWrongTypeIsRefused()
    {
        IReportParameterSingleValue v = value( 0, "1" );
        // A refused setValue leaves the earlier text in place.
        assertThrows( ReportSDKIllegalArgumentException.class, () -> v.setValue( "one" ) );
        assertEquals( "1", v.getValue() );
        // Each case fails its own type check: yes for code 2, 30 February for a date, hour 25 for
        // a time, and a date with no time part for code 5.
        assertThrows( ReportSDKIllegalArgumentException.class, () -> value( 2, "yes" ) );
        assertThrows( ReportSDKIllegalArgumentException.class, () -> value( 3, "2024-02-30" ) );
        assertThrows( ReportSDKIllegalArgumentException.class, () -> value( 4, "25:00:00" ) );
        assertThrows( ReportSDKIllegalArgumentException.class, () -> value( 5, "2024-03-05" ) );
    }

    @Test
    void theParameterFieldValueCarriesTypedValues()
    {
        IReportParameterSingleValue v = value( 3, "2024-03-05" );
        v.setDescription( "start" );
        v.setAncestors( Arrays.asList( "2023-01-31" ) );
        v.setDisplayValue( "March the fifth" );
        // The argument is the type to convert to; the value, its ancestors and the display value
        // all move into the discrete value, with the date texts turned into Date objects.
        ParameterFieldDiscreteValue p = (ParameterFieldDiscreteValue) v.getParameterFieldValue( 3 );
        assertEquals( "start", p.getDescription() );
        Calendar c = Calendar.getInstance();
        c.setTime( (Date) p.getValue() );
        assertEquals( 2024, c.get( Calendar.YEAR ) );
        assertEquals( 5, c.get( Calendar.DAY_OF_MONTH ) );
        IParameterFieldDiscreteValue ancestor = p.getAncestors().get( 0 );
        c.setTime( (Date) ancestor.getValue() );
        assertEquals( 31, c.get( Calendar.DAY_OF_MONTH ) );
        assertEquals( "March the fifth", p.getDisplayValue() );
        // The text 1234.5 comes back as a number, so it compares equal to the boxed double 1234.5.
        assertEquals( 1234.5, ( (ParameterFieldDiscreteValue) value( 1, "1234.5" ).getParameterFieldValue( 1 ) ).getValue() );
        // a value that does not read as the asked type
        assertThrows( SDKRuntimeException.UnexpectedValue.class, () -> value( 6, "abc" ).getParameterFieldValue( 0 ) );
    }

    @Test
    void aStoredValueThatIsNoDateIsAnUnexpectedValue()
    {
        // a bag kept without setValue's check
        SDKPropertyBag bag = new SDKPropertyBag();
        // The bag gets its default properties first, then SI_DATA is written directly, so text no
        // check has passed reaches the value.
        ReportParameterSingleValue.initializeBag( bag );
        bag.setProperty( PropertyIDs.SI_DATA, "2024-13-45" );
        // The same bad date text fails at display time for each of the codes 3, 4 and 5, not when
        // the value is made.
        for ( int type = 3; type <= 5; type++ )
        {
            IReportParameterSingleValue v = ReportParameterValues.makeSingleValue( bag, type, false );
            assertThrows( SDKRuntimeException.UnexpectedValue.class, () -> v.makeDisplayString( Locale.US ) );
        }
        // Non-numeric stored text fails the same way once code 0 tries to format it.
        bag.setProperty( PropertyIDs.SI_DATA, "many" );
        assertThrows( SDKRuntimeException.UnexpectedValue.class,
                      () -> ReportParameterValues.makeSingleValue( bag, 0, false ).makeDisplayString( Locale.US ) );
    }
}
