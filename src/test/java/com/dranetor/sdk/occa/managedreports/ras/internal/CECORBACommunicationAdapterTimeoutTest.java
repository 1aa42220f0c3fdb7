/*
 * Checks that a request waiting longer than the configured request timeout fails. Request type 3
 * replies after the number of milliseconds passed as its second argument: 200 ms finishes within
 * the 1000 ms limit and comes back with 200 as its result code, while 3000 ms exceeds the limit
 * and fails with CRSDK00000840. The server is started inside the test and shut down in finally.
 */
package com.dranetor.sdk.occa.managedreports.ras.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.security.internal.SecuritySession;

import org.junit.jupiter.api.Test;

import standin.ManagementServer;

/**
 * The request timeout, in a JVM of its own whose ClientSDKOptions.CORBARequestTimeout is 1000 ms
 * (see the pom): the stand-in's request type 3 answers after Options milliseconds.
 */
class CECORBACommunicationAdapterTimeoutTest
{
    @Test
    void expiredWaitIsTheTimeoutError() throws Exception
    {
        ManagementServer server = ManagementServer.start( 0 );
        try
        {
            String aps = server.getName();
            CECORBACommunicationAdapter adapter = new CECORBACommunicationAdapter( "unused",
                    new SecuritySession( aps, "", "user://Administrator", "token-12", 12 ),
                    new ServerSpec( "", "", aps, "", false ) );
            adapter.connect( null );
            // This wait is well under the limit, so the reply arrives and carries the delay back
            // as its result code.
            assertEquals( 200, adapter.request( 3, 200, "doc", null, null ).getResultCode() );
            ReportSDKException e = assertThrows( ReportSDKException.class,
                    () -> adapter.request( 3, 3000, "doc", null, null ) );
            assertEquals( "CRSDK00000840", e.getErrorID() );
            adapter.free();
        }
        finally
        {
            // The server is shut down even when an assertion fails.
            server.shutdown();
        }
    }
}
