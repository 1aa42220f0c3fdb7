package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The channel through which a proxy sends its requests to a report server.
 */
public interface ICommunicationAdapter
{
    void connect( String serverName ) throws ReportSDKException;

    void free();

    ResultInfo request( int requestID, int options, String agentID, ISecurityContext securityContext,
                        IXMLSerializable requestDetail ) throws ReportSDKException;

    Locale getLocale();

    void setLocale( Locale locale );

    Locale getProductLocale();

    void setProductLocale( Locale productLocale );

    Locale getPreferredViewingLocale();

    void setPreferredViewingLocale( Locale preferredViewingLocale );

    TimeZone getTimeZone();

    void setTimeZone( TimeZone timeZone );

    boolean isInSameProcess();

    boolean isOverTheWeb();

    String getConnectionServerName();

    <T> T getInternal( Class<T> internal );

    <T> T getInternal( String name, Class<T> internal );
}
