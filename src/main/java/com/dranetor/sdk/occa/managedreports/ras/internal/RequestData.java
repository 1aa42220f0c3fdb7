package com.dranetor.sdk.occa.managedreports.ras.internal;

/**
 * A report server's reply as RequestHelper reads it from the property sequence.
 */
class RequestData
{
    final int m_AdapterVersion;
    final String m_MimeType;
    final byte[] m_Data;

    /** Set when the reply could not be read: "OutOfMemoryError" or "UnknownError". */
    String message = null;

    RequestData( int adapterVersion, String mimeType, byte[] data )
    {
        m_AdapterVersion = adapterVersion;
        m_MimeType = mimeType;
        m_Data = data;
    }
}
