package com.dranetor.sdk.plugin.desktop.common;

import com.dranetor.sdk.occa.report.data.ParameterFieldValue;

import java.util.List;
import java.util.Locale;

/**
 * One value of a report parameter as the repository keeps it: its text, description, null flag,
 * cascading ancestors and display value.
 */
public interface IReportParameterSingleValue
{
    String getDescription();

    void setDescription( String description );

    boolean isShowDescriptionOnly();

    void setShowDescriptionOnly( boolean showDescriptionOnly );

    String getValue();

    void setValue( String value );

    List<String> getAncestors();

    void setAncestors( List<String> ancestors );

    boolean isNull();

    void setNull( boolean isNull );

    String makeDisplayString( Locale locale );

    String getDisplayValue();

    void setDisplayValue( String value );

    ParameterFieldValue getParameterFieldValue( int valueType );
}
