package com.dranetor.sdk.plugin.desktop.report.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Property ids of report objects that the shared ids do not hold.
 */
public class ReportPropertyIDs
{
    public static final Integer SI_ANCESTORS = PropertyIDs.define( "SI_ANCESTORS" );
    public static final Integer SI_DISPLAY_VALUE = PropertyIDs.define( "SI_DISPLAY_VALUE" );
}
