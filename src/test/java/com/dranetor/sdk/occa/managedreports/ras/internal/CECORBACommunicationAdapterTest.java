/*
 * Sends report requests through CECORBACommunicationAdapter to the ManagementServer started once
 * for the class. The server's behaviour depends on the request type: type 1 returns the code
 * passed and the last argument as the result object, type 2 returns the document string as bytes,
 * and type 99 is refused. start builds a shared ServerSpec and SecuritySession. connected makes
 * and connects a fresh adapter, which each test frees itself. Further tests cover XML save and
 * restore, finalize after free, and how RequestHelper turns unreadable replies into errors.
 */
package com.dranetor.sdk.occa.managedreports.ras.internal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.security.internal.SecuritySession;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;

import standin.ManagementServer;

/** Report requests through the adapter against the stand-in's DTSRequestor (request types: see it). */
class CECORBACommunicationAdapterTest
{
    static ManagementServer server;
    static ServerSpec spec;
    static SecuritySession session;

    @BeforeAll
    static void start() throws Exception
    {
        server = ManagementServer.start( 0 );
        spec = new ServerSpec( "", "", server.getName(), "", false );
        session = new SecuritySession( spec.getAPS(), "", "user://Administrator", "token-12", 12 );
    }

    /** A text as XML: the request detail and security context of these tests. */
    public static class Note implements IXMLSerializable, ISecurityContext
    {
        String text;

        public Note()
        {
        }

        Note( String text )
        {
            this.text = text;
        }

        public Object createMember( String n, Attributes a, XMLSerializationContext c, Map s, boolean[] l )
        {
            // A Note has no nested objects, so no member is ever created.
            return null;
        }

        public void endElement( String n, Map s )
        {
        }

        public void readElement( String n, String value, Attributes a, Map s )
        {
            text = value;
        }

        public void startElement( String n, Map s, Attributes a )
        {
        }

        public void save( XMLWriter w, XMLSerializationContext c ) throws IOException
        {
            save( w, "Note", c );
        }

        public void save( XMLWriter w, String tag, XMLSerializationContext c ) throws IOException
        {
            w.writeStartObjectElement( tag, "2", this, c );
            saveContents( w, c );
            w.writeEndElement( tag );
        }

        public void saveContents( XMLWriter w, XMLSerializationContext c ) throws IOException
        {
            w.writeTextElement( "Text", text, null );
        }
    }

    static CECORBACommunicationAdapter connected() throws ReportSDKException
    {
        // The spec and session fields are shared by every test, so changes made to spec in one
        // test carry over to the others.
        CECORBACommunicationAdapter adapter = new CECORBACommunicationAdapter( "unused", session, spec );
        // Every request needs a connected adapter.
        adapter.connect( null );
        return adapter;
    }

    @Test
    void requestWithDetailAndSecurityContext() throws Exception
    {
        CECORBACommunicationAdapter adapter = connected();
        // The fourth argument is the security context and the fifth is the detail. The reply
        // echoes the code, 42, and hands back the detail rebuilt as a Note.
        ResultInfo reply = adapter.request( 1, 42, "doc", new Note( "Administrator" ), new Note( "Zürich, 東京" ) );
        assertEquals( 42, reply.getResultCode() );
        assertEquals( "Zürich, 東京", ( ( Note ) reply.getResultObj() ).text );
        // With no document, context or detail, the result object is null.
        assertNull( adapter.request( 1, 0, null, null, null ).getResultObj() );
        adapter.free();
    }

    @Test
    void serverAbuseIsAServerException() throws Exception
    {
        CECORBACommunicationAdapter adapter = connected();
        ReportSDKServerException e = assertThrows( ReportSDKServerException.class,
                () -> adapter.request( 99, 0, "doc", null, new Note( "x" ) ) );
        // The server refusal surfaces with both this error ID and this numeric error code.
        assertEquals( "CRSDK00000846", e.getErrorID() );
        assertEquals( -2147217387, e.getErrorCode() );
        adapter.free();
    }

    @Test
    void binaryReplyIsAByteArray() throws Exception
    {
        CECORBACommunicationAdapter adapter = connected();
        // Type 2 answers with the UTF-8 bytes of the document string, wrapped in a ByteArray.
        ResultInfo reply = adapter.request( 2, 0, "Zürich", null, null );
        assertEquals( 0, reply.getResultCode() );
        assertArrayEquals( "Zürich".getBytes( UTF_8 ), ( ( ByteArray ) reply.getResultObj() ).getBytes() );
        adapter.free();
    }

    @Test
    void savedAndRestoredAdapterConnectsAgain() throws Exception
    {
        CECORBACommunicationAdapter adapter = connected();
        // This change to the group lands in the static spec, which later tests also use.
        spec.setGroup( 3 );
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        new XMLObjectSerializer().save( adapter, saved );
        adapter.free();

        CECORBACommunicationAdapter restored = ( CECORBACommunicationAdapter ) new XMLObjectSerializer()
                .load( new ByteArrayInputStream( saved.toByteArray() ) );
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        new XMLObjectSerializer().save( restored, again );
        // Saving the restored adapter must produce exactly the XML saved from the first adapter,
        // which shows that the restore lost nothing.
        assertEquals( saved.toString( UTF_8 ), again.toString( UTF_8 ) );
        // A restored adapter has to be connected again before it can send a request.
        restored.connect( null );
        assertEquals( 5, restored.request( 1, 5, "doc", null, null ).getResultCode() );
        restored.free();
    }

    /** An adapter made without a server spec and connected without a restore gives the connect error. */
    @Test
    void connectWithoutServerSpecIsTheConnectError() throws Exception
    {
        // This constructor sets no server spec, so connect has nothing to reach.
        CECORBACommunicationAdapter adapter = new CECORBACommunicationAdapter();
        assertEquals( "CRSDK00000838", assertThrows( ReportSDKServerException.class, () -> adapter.connect( null ) ).getErrorID() );
        adapter.free();
    }

    /** An adapter freed and then finalized releases the shared ORB once: another adapter goes on. */
    @Test
    void finalizeAfterFreeLeavesTheOrbToOthers() throws Throwable
    {
        CECORBACommunicationAdapter other = connected();
        CECORBACommunicationAdapter freed = new CECORBACommunicationAdapter( "unused", session, spec );
        freed.free();
        // finalize runs directly on the freed adapter after free. The shared ORB must still be
        // working for the other adapter afterwards.
        freed.finalize();
        assertEquals( 8, other.request( 1, 8, "doc", null, new Note( "still here" ) ).getResultCode() );
        other.free();
    }

    /** Replies that cannot be read end in the error of their kind, with its message from the bundle. */
    @Test
    void unreadableRepliesAreErrors()
    {
        byte[] xml = "not XML".getBytes( UTF_8 );
        // Each case gives a request type, a content type and the expected error ID. The body is
        // always "not XML", so each combination of type and content type fails with its own error.
        String[][] cases = { { "2", "text/xml", "CRSDK00000843" },
                             { "1", "application/octet-stream", "CRSDK00000842" },
                             { "1", "text/xml", "CRSDK00001144" } };
        for ( String[] c : cases )
        {
            RequestData data = new RequestData( Integer.parseInt( c[0] ), c[1], xml );
            ReportSDKException e = assertThrows( ReportSDKException.class, () -> RequestHelper
                    .getResultObject( Locale.ENGLISH, spec, data, new XMLObjectSerializer() ) );
            assertEquals( c[2], e.getErrorID() );
            assertTrue( e.getMessage().length() > 0 );
        }
        // Request data built from null yields error 839.
        ReportSDKException e = assertThrows( ReportSDKException.class, () -> RequestHelper
                .getResultObject( Locale.ENGLISH, spec, RequestHelper.buildRequestData( null ), null ) );
        assertEquals( "CRSDK00000839", e.getErrorID() );
    }
}
