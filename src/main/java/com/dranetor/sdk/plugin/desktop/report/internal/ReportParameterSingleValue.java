/*
 * Keeps one report-parameter value entirely in a shared property bag: the raw value string, a
 * description, a show-description-only flag, a null bit inside an options integer, an optional
 * display value and an optional nested bag of ancestor strings. The type code fixed at
 * construction decides how setters validate strings and how makeDisplayString formats them for a
 * locale. getParameterFieldValue turns the stored strings into a discrete parameter field value,
 * converting the value and each ancestor with the caller's value type. Nothing is cached, so every
 * read sees the latest writes by anyone holding the same bag.
 */
package com.dranetor.sdk.plugin.desktop.report.internal;

import com.dranetor.celib.conversion.DateConversion;
import com.dranetor.celib.conversion.LocaleConversion;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldValue;
import com.dranetor.sdk.occa.report.lib.ReportSDKIllegalArgumentException;
import com.dranetor.sdk.plugin.desktop.common.IReportParameterSingleValue;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class ReportParameterSingleValue implements IReportParameterSingleValue
{
    /**
     * Type code chosen at construction: 0 number, 1 currency, 2 boolean, 3 date, 4 time, 5
     * date-time; any other code skips validation and is displayed unformatted.
     */
    private final int m_type;
    /**
     * Options word with all bits clear, so a freshly initialized value is not flagged as null.
     */
    private static final Integer INITIAL_OPTIONS = new Integer( 0 );
    private IProperties m_propBag;

    /**
     * When p_initPropertyBag is false the bag is used as given, keeping whatever properties it
     * already holds.
     */
    ReportParameterSingleValue( IProperties propBag, int type,  boolean p_initPropertyBag )
    {
        m_type = type;
        m_propBag = propBag;
        
        if ( p_initPropertyBag )
        {
            initializeBag( propBag );
        }
    }

    /**
     * Overwrites any existing values with defaults: options 0, empty data and description, and
     * show-description-only false.
     */
    public static void initializeBag( IProperties bag )
    {
        bag.setProperty( PropertyIDs.SI_OPTIONS, INITIAL_OPTIONS ); 
        bag.setProperty( PropertyIDs.SI_DATA, "" );
        bag.setProperty( PropertyIDs.SI_DESCRIPTION, "" );        
        bag.setProperty( PropertyIDs.SI_SHOWDESCONLY, Boolean.FALSE );
    }

    public String getDescription()
    {
        IProperty prop = m_propBag.getProperty( PropertyIDs.SI_DESCRIPTION );
        // A missing property and a null value both yield "", so callers such as makeDisplayString
        // can test length without a null check.
        return ( prop == null ) ? "" : ( ( null == prop.getValue() ) ? "" : prop.getValue().toString() );
    }
    
    /**
     * Builds the result in order: description, typed value, ancestors, then display value;
     * getValue throws PropertyNotFound first if SI_DATA is absent.
     */
    public ParameterFieldValue getParameterFieldValue( int valueType )
    {
        ParameterFieldDiscreteValue trgtValue = new ParameterFieldDiscreteValue();

        // Set the description
        trgtValue.setDescription( this.getDescription() );

        try
        {
            // Set the Value
            trgtValue.setValue( TypedObjectFactory.createTypedObject( this.getValue(), valueType ) );

            // Set associated cascading parameters
            List<String> ancestorStrings = this.getAncestors();
            // getAncestors returns an empty list rather than null when nothing is stored, and an
            // empty list leaves the target's ancestors unset.
            if ( ancestorStrings != null && !ancestorStrings.isEmpty() )
            {
                int nAncestors = ancestorStrings.size();
                List<IParameterFieldDiscreteValue> ancestors = new ArrayList<IParameterFieldDiscreteValue>();
                for ( int index = 0; index < nAncestors; index++ )
                {
                    ParameterFieldDiscreteValue ancestorValue = new ParameterFieldDiscreteValue();
                    // Ancestors keep their stored order, carry no description, and are converted
                    // with the same valueType as the main value.
                    ancestorValue.setValue( TypedObjectFactory.createTypedObject( ancestorStrings.get( index ),
                                                                                  valueType ) );
                    ancestors.add( ancestorValue );
                }
                trgtValue.setAncestors( ancestors );
            }

            // Set the display Value (always string)
            String displayValue = this.getDisplayValue();
            // getDisplayValue returns null when the property is absent, which skips this step.
            if ( displayValue != null )
            {
                trgtValue.setDisplayValue( TypedObjectFactory.createTypedObject( displayValue, 6 ) );
            }
        }
        catch ( SDKException se )
        {
            // Any conversion failure becomes an unchecked UnexpectedValue carrying the requested
            // valueType.
            throw new SDKRuntimeException.UnexpectedValue( se.getMessage(), valueType );
        }

        return trgtValue;
    }

    public void setDescription( String bstrDesc )
    {
        // Stored without validation; a stored null later reads back as "" through getDescription.
        m_propBag.setProperty( PropertyIDs.SI_DESCRIPTION, bstrDesc );
    }

    public boolean isShowDescriptionOnly()
    {
        IProperty prop = m_propBag.getProperty( PropertyIDs.SI_SHOWDESCONLY );
        if ( prop == null ) 
        {
            return false;
        }

        // A missing property means false; a present value is cast to Boolean.
        return ( (Boolean)prop.getValue() ).booleanValue();
    }

    public void setShowDescriptionOnly( boolean bShowDescOnly )
    {
        m_propBag.setProperty( PropertyIDs.SI_SHOWDESCONLY, bShowDescOnly ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Unlike the description, a missing SI_DATA is an error rather than an empty string.
     */
    public String getValue()
    {
        IProperty prop = m_propBag.getProperty( PropertyIDs.SI_DATA );

        if ( prop != null )
        {
            return (String)prop.getValue();
        }
        throw new SDKRuntimeException.PropertyNotFound( "SI_DATA" );
    }

    /**
     * Reads the nested bag under SI_ANCESTORS through PropertyArrayHelper keyed by SI_TOTAL;
     * absent means an empty list, while a value that is not a bag throws PropertyNotFound. The
     * returned list is new, so caller changes never reach the bag.
     */
    public List<String> getAncestors()
    {
        List<String> ancestors = new ArrayList<String>();
        IProperty ancestorsProperty = m_propBag.getProperty( ReportPropertyIDs.SI_ANCESTORS );

        if ( ancestorsProperty != null )
        {
            Object ancestorsValue = ancestorsProperty.getValue();
            if ( ancestorsValue instanceof IProperties )
            {
                PropertyArrayHelper<String> ancestorsList = new PropertyArrayHelper<String>( (PropertyBag)ancestorsValue,
                                                                               PropertyIDs.SI_TOTAL );
                for ( String ancestor: ancestorsList )
                {
                    ancestors.add( ancestor );
                }
            }
            else
            {
                throw new SDKRuntimeException.PropertyNotFound( "SI_ANCESTORS" );
            }
        }
        return ancestors;
    }

    public boolean isNull()
    {
        // The null flag is bit 0x01 of SI_OPTIONS; other bits are left as they are.
        return isBitSet( 0x01 );
    }

    public void setNull( boolean bIsNull )
    {
        setBitSet( 0x01, bIsNull );
    }

    public void setValue( String val )
    {
        // Validation runs before the write, so an invalid string throws and leaves SI_DATA
        // unchanged.
        validateValueString( val );

        m_propBag.setProperty( PropertyIDs.SI_DATA, val );
    }

    public void setAncestors( List<String> ancestors )
    {
        // A fresh bag always replaces the old one, so passing null stores an empty bag and clears
        // any ancestors.
        SDKPropertyBag ancestorBag = new SDKPropertyBag();

        if ( ancestors != null )
        {
            PropertyArrayHelper<String> ancestorsList = new PropertyArrayHelper<String>( ancestorBag,
                                                                           PropertyIDs.SI_TOTAL );

            for ( String ancestor: ancestors )
            {
                // A failure here throws before the new bag is stored, so the previous ancestors
                // remain.
                validateValueString( ancestor );
                ancestorsList.add( ancestor );
            }
        }

        m_propBag.setProperty( ReportPropertyIDs.SI_ANCESTORS, ancestorBag );
    }

    private void validateValueString( String val ) throws ReportSDKIllegalArgumentException
    {
        boolean invalidArg = false;
        switch ( m_type )
        {
        case 0 : // number
        case 1 : // currency
            {
                // check the string 'val' can be converted to a double
                try
                {
                    // For example "12.50" parses while "12,50" throws and marks the string
                    // invalid.
                    Double.parseDouble( val );
                }
                catch ( NumberFormatException nfe )
                {
                    invalidArg = true;
                    break;
                }
                break;
            }
        case 2 : // boolean
            // Case-insensitive, so "TRUE" passes and "yes" fails.
            invalidArg = !val.equalsIgnoreCase( "true" ) && !val.equalsIgnoreCase( "false" );
            break;
        case 3 : // date
            // Parsed in the JVM default time zone; a null result is what marks the string invalid.
            invalidArg = ( DateConversion.convertCRDate( val, TimeZone.getDefault() ) == null );
            break;
        case 4 : // time
            invalidArg = ( DateConversion.convertCRTime( val, TimeZone.getDefault() ) == null );
            break;
        case 5 : // date-time
            invalidArg = ( DateConversion.convertCRDateTime( val, TimeZone.getDefault() ) == null );
            break;
        // Codes outside 0 to 5 accept any string.
        default :
            break;
        }

        if ( invalidArg )
        {
            throw new ReportSDKIllegalArgumentException( "CRSDK00002542", "Invalid argument type" );
        }
    }

    /**
     * Precedence: the null flag wins, then show-description-only, otherwise the formatted value
     * with " - description" appended when the description is non-empty.
     */
    public String makeDisplayString( Locale locale )
    {
        String result = "";

        if ( isNull() )
        {
            result = "null";
        }
        else if ( isShowDescriptionOnly() )
        {
            result = this.getDescription();
        }
        else
        {
            result = getValue();
            // An empty value skips parsing and formatting entirely, but the description is still
            // appended.
            if ( result.length() != 0 )
            {
                try
                {
                    // Every formatter and resource lookup below uses the converted locale, not the
                    // caller's.
                    locale = LocaleConversion.convertToCountryLocale( locale );
                    if ( m_type == 2 )
                    {
                        if ( result.equalsIgnoreCase( "true" ) )
                        {
                            result = SDKResourceManager.getString( "Str_True", locale );
                        }
                        else if ( result.equalsIgnoreCase( "false" ) )
                        {
                            result = SDKResourceManager.getString( "Str_False", locale );
                        }
                        else
                        {
                            // Reached only by a stored boolean string that is neither true nor
                            // false, for example one written without going through setValue.
                            throw new SDKRuntimeException.UnexpectedValue( result, m_type );
                        }
                    }
                    else if ( m_type == 1 )
                    {
                        double currency = Double.parseDouble( result );

                        DecimalFormat currencyFormatter = (DecimalFormat)NumberFormat.getCurrencyInstance( locale );
                        // Forces at least two decimals, so 5 formats with two fraction digits in
                        // the locale's currency style.
                        currencyFormatter.setMinimumFractionDigits( 2 );

                        result = currencyFormatter.format( currency );
                    }
                    else if ( m_type == 0 )
                    {
                        double number = Double.parseDouble( result );

                        NumberFormat numberFormatter = NumberFormat.getNumberInstance( locale );
                        // With a US English locale "1234.5" becomes "1,234.50"; the maximum
                        // fraction digits stay at the number instance default of three.
                        numberFormatter.setMinimumFractionDigits( 2 );

                        result = numberFormatter.format( number );
                    }
                    else
                    {
                        // dates up to the border year use the JDK formatter,
                        // later ones the ICU formatter
                        com.ibm.icu.text.DateFormat icuDateFormatter = null;
                        DateFormat dateFormatter = null;
                        Date date = null;

                        // getYear counts from 1900, so adding baseYear gives the calendar year: a
                        // 1925 date gives 25 + 1900 = 1925, which is at most 1930 and uses the JDK
                        // formatter, while 2024 uses the ICU one.
                        int baseYear = 1900;
                        int borderYear = 1930;
                        
                        if ( m_type == 3 )
                        {
                            date = DateConversion.convertCRDate( result, TimeZone.getDefault() );
                            // A null date falls into the ICU branch, and the null check further
                            // down then throws.
                            if ( date != null && date.getYear() + baseYear <= borderYear )
                            {
                                dateFormatter = DateFormat.getDateInstance( DateFormat.MEDIUM, locale );
                            }
                            else
                            {
                                icuDateFormatter = com.ibm.icu.text.DateFormat.getDateInstance( DateFormat.MEDIUM, locale );
                            }
                        }

                        else if ( m_type == 4 )
                        {
                            date = DateConversion.convertCRTime( result, TimeZone.getDefault() );
                            if ( date != null && date.getYear() + baseYear <= borderYear )
                            {
                                dateFormatter = DateFormat.getTimeInstance( DateFormat.MEDIUM, locale );
                            }
                            else
                            {
                                icuDateFormatter = com.ibm.icu.text.DateFormat.getTimeInstance( DateFormat.MEDIUM, locale );
                            }
                        }
                        
                        else if ( m_type == 5 )
                        {
                            date = DateConversion.convertCRDateTime( result, TimeZone.getDefault() );
                            if ( date != null && date.getYear() + baseYear <= borderYear )
                            {                        
                                dateFormatter = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, locale );
                            }
                            else
                            {
                                icuDateFormatter = com.ibm.icu.text.DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM,	locale );
                            }
                        }

                        // Type codes outside 3 to 5 arrive here with both formatters null, leaving
                        // result as the raw string.
                        if ( icuDateFormatter != null )
                        {
                            if ( date == null )
                            {
                                throw new SDKRuntimeException.UnexpectedValue( result, m_type );
                            }
                            result = icuDateFormatter.format( date );
                        }
                        else if ( dateFormatter != null )
                        {
                            if ( date == null )
                            {
                                throw new SDKRuntimeException.UnexpectedValue( result, m_type );
                            }
                            result = dateFormatter.format( date );
                        }
                    }
                }
                catch ( NumberFormatException nfe )
                {
                    // result still holds the raw string here, since the assignment failed along
                    // with the parse.
                    throw new SDKRuntimeException.UnexpectedValue( result, m_type );
                }
            }

            // Appended to the formatted or raw value, for example "1,234.50 - Total".
            if ( this.getDescription().length() != 0 )
            {
                // if there is a description concat it onto
                // the end of the string
                result += " - " + this.getDescription();
            }
        }

        return result;
    }

    /**
     * A missing options property reads as all bits clear.
     */
    private boolean isBitSet( int bitMask )
    {
        IProperty prop = m_propBag.getProperty( PropertyIDs.SI_OPTIONS );
        if ( prop == null )
        {
            return false;
        }

        // The stored options value is cast to Integer before masking.
        Integer options = (Integer) m_propBag.getProperty( PropertyIDs.SI_OPTIONS ).getValue();

        return ( ( options.intValue() & bitMask ) != 0 );
    }

    /**
     * Treats a missing options property as 0, then sets or clears only the masked bits: options
     * 0x03 with 0x01 cleared becomes 0x02, and 0 with 0x01 set becomes 0x01.
     */
    private void setBitSet( int bitMask, boolean set )
    {
        IProperty prop = m_propBag.getProperty( PropertyIDs.SI_OPTIONS );
        int options;
        if ( prop == null )
        { 
            options = 0;
        }
        else
        {
            options = ((Integer)prop.getValue()).intValue();
        }
        if ( set )
        {
            m_propBag.setProperty( PropertyIDs.SI_OPTIONS, new Integer( options | bitMask ) );
        }
        else
        {
            m_propBag.setProperty( PropertyIDs.SI_OPTIONS, new Integer( options & ( ~bitMask ) ) );
        }
    }

    public void setDisplayValue( String val )
    {
        // Stored without validation against the type code.
        m_propBag.setProperty( ReportPropertyIDs.SI_DISPLAY_VALUE, val );
    }

    /**
     * Unlike getDescription, this returns null when absent, and getParameterFieldValue relies on
     * that null to skip the display value.
     */
    public String getDisplayValue()
    {
        IProperty prop = m_propBag.getProperty( ReportPropertyIDs.SI_DISPLAY_VALUE );

        if ( prop != null )
        {
            return (String)prop.getValue();
        }
        return null;
    }
}
