/*
 * Marks a report request that failed at the server or on the way there. It is a
 * ReportSDKException, so code that catches that type also catches this one.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * A report-server request that failed at or on the way to the server.
 */
public class ReportSDKServerException extends ReportSDKException
{
    public ReportSDKServerException( String errorID, int errorCode, String message, Throwable cause )
    {
        super( errorID, errorCode, message, cause );
    }

    /**
     * Always throws and never returns. Use the other overload to keep a cause.
     */
    public static void throwReportSDKServerException( String errorID, int errorCode, String message )
            throws ReportSDKServerException
    {
        throw new ReportSDKServerException( errorID, errorCode, message, null );
    }

    public static void throwReportSDKServerException( String errorID, int errorCode, String message,
                                                      Throwable cause ) throws ReportSDKServerException
    {
        throw new ReportSDKServerException( errorID, errorCode, message, cause );
    }
}
