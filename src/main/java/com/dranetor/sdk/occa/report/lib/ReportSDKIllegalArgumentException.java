package com.dranetor.sdk.occa.report.lib;

/**
 * An argument that a report SDK call refuses; the message id names the refusal.
 */
public class ReportSDKIllegalArgumentException extends IllegalArgumentException
{
    public ReportSDKIllegalArgumentException( String messageId, String message )
    {
        super( messageId + ": " + message );
    }
}
