package com.dranetor.sdk.plugin.desktop.report.internal;

import com.dranetor.sdk.plugin.desktop.common.IReportParameterSingleValue;
import com.dranetor.sdk.properties.IProperties;

/**
 * Makes the single values of report parameters over the property bags that keep them.
 */
public class ReportParameterValues
{
    /**
     * A value of the given value type (0 number, 1 currency, 2 boolean, 3 date, 4 time, 5 date-time,
     * 6 string) kept in the bag; with init the bag first gets the defaults of an empty value.
     */
    public static IReportParameterSingleValue makeSingleValue( IProperties bag, int type, boolean init )
    {
        return new ReportParameterSingleValue( bag, type, init );
    }
}
