package com.dranetor.sdk.occa.report.lib;

/**
 * A failed report-server request: a message id, a result code and the message.
 */
public class ReportSDKException extends Exception
{
    private final String m_errorID;
    private final int m_errorCode;

    public ReportSDKException( String errorID, int errorCode, String message, Throwable cause )
    {
        super( message, cause );
        m_errorID = errorID;
        m_errorCode = errorCode;
    }

    /** The message id, such as CRSDK00000840. */
    public String getErrorID()
    {
        return m_errorID;
    }

    /** The result code, an HRESULT. */
    public int getErrorCode()
    {
        return m_errorCode;
    }

    public static void throwReportSDKException( String errorID, int errorCode, String message )
            throws ReportSDKException
    {
        throw new ReportSDKException( errorID, errorCode, message, null );
    }
}
