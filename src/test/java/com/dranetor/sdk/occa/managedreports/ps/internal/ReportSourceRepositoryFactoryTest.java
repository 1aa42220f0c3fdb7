/*
 * Obtains report-source repository operations from ReportSourceRepositoryFactory through a session
 * that names the server's APS, an Administrator user URI and a token. Results come back through
 * holder objects, in the CORBA style. One test posts through a blocking report source proxy and
 * then frees it. The other opens a report source by locale and finds it again by its version
 * number until the repository itself is freed.
 */
package com.dranetor.sdk.occa.managedreports.ps.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSource;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceRepositoryOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSourceHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.occa.security.internal.SecuritySession;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.StringHolder;

import standin.ManagementServer;

class ReportSourceRepositoryFactoryTest
{
    private static ManagementServer server;
    private static BlockingReportSourceRepositoryOperations repository;

    @BeforeAll
    static void start() throws Exception
    {
        server = ManagementServer.start( 0 );
        String aps = server.getName();
        // The first argument is empty, so the repository is reached through the session, which
        // carries the APS name.
        repository = ReportSourceRepositoryFactory.getFactory().makeOCCA( "",
                new SecuritySession( aps, "", "user://Administrator", "token", 12 ) );
    }

    @Test
    void aBlockingReportSourcePostsAndIsFreed() throws Exception
    {
        BlockingReportSourceHolder holder = new BlockingReportSourceHolder();
        // The locale goes in, and the holder receives a _BlockingReportSourceProxy.
        repository.getBlockingReportSource( "de_DE", holder );
        BlockingReportSource source = holder.value;
        assertTrue( source instanceof _BlockingReportSourceProxy );
        StringHolder inOut = new StringHolder( "page=1" );
        SeqOctetHolder data = new SeqOctetHolder();
        source.post( 7, "Country=DE", inOut, data );
        // The reply folds the number, the locale, the string argument and the incoming inOut value
        // into inOut. data receives the UTF-8 bytes of the string argument.
        assertEquals( "7 de_DE Country=DE page=1", inOut.value );
        assertArrayEquals( "Country=DE".getBytes( StandardCharsets.UTF_8 ), data.value );
        source.free();
        // Once freed, the proxy raises OBJECT_NOT_EXIST on every post.
        assertThrows( OBJECT_NOT_EXIST.class, () -> source.post( 7, "", new StringHolder( "" ), new SeqOctetHolder() ) );
    }

    @Test
    void anOpenReportSourceIsFoundAgainAndAnUnknownOneIsAnAbuse() throws Exception
    {
        IntHolder version = new IntHolder();
        ReportSourceHolder holder = new ReportSourceHolder();
        // Besides filling the holder, the call writes a version number, and getOpenReportSource
        // accepts that number to return an equivalent source.
        repository.getReportSource( "en_US", version, holder );
        assertNotNull( holder.value );
        assertTrue( repository.getOpenReportSource( version.value )._is_equivalent( holder.value ) );
        // An unknown version (here 100 higher) is an oca_abuse, and so is the known version once
        // the repository has been freed.
        assertThrows( oca_abuse.class, () -> repository.getOpenReportSource( version.value + 100 ) );
        repository.free();
        assertThrows( oca_abuse.class, () -> repository.getOpenReportSource( version.value ) );
    }
}
