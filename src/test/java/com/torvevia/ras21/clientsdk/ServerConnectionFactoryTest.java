/*
 * Starts one ManagementServer for the whole class and tests ServerConnectionFactory against it.
 * Connections are opened by server name, by two ints or by a loopback address. Each connection
 * posts a message, and the reply must echo that message together with the document stream the
 * connection was opened with. A serialized connection must deserialize into one that works the
 * same way. A freed connection, a missing session, a bad serialized string and a port with no
 * listener must each raise the SDK's exceptions, and the last test checks the debug text of the
 * exceptions.
 */
package com.torvevia.ras21.clientsdk;

import com.dranetor.sdk.occa.security.internal.SecuritySession;
import com.torvevia.ras21.clientsdk.messages.GetConnection;
import com.torvevia.ras21.clientsdk.serialization.wireob.WireObServerDeserializer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.ManagementServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.*;

class ServerConnectionFactoryTest
{
    private static ManagementServer server;
    private static ServerConnectionFactory factory;
    private static GetConnection request;

    /**
     * The server, factory and request are shared by all tests. The server is started with 0 and
     * its port is read back through getPort, so no test depends on a fixed port.
     */
    @BeforeAll
    static void start() throws Exception
    {
        server = ManagementServer.start(0);
        factory = ServerConnectionFactory.getFactory(Locale.ENGLISH);
        // The request's SecuritySession is built on the server's own name. The managed tests need
        // it: the same request with a null session is refused below.
        request = new GetConnection("doc-7", new SecuritySession(server.getName(), "@" + server.getName(), "user://Administrator",
            "token-12", 12));
    }

    /**
     * The text is encoded as UTF-8, the same charset postAndCheck uses to decode reply.m_document,
     * so the round trip compares equal strings.
     */
    private static InputStream document(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns a one-element array holding the loopback address and the given port, the form
     * getUnmanagedServerConnection takes.
     */
    private static InetSocketAddress[] here(int port)
    {
        return new InetSocketAddress[] {new InetSocketAddress(InetAddress.getLoopbackAddress(), port)};
    }

    /** Posts a message and checks that the reply comes from the server that holds the document. */
    private static void postAndCheck(IServerConnection connection, String text) throws Exception
    {
        // Three bytes are posted, so the reply's wire object must report "3" under Received and
        // repeat the message. Its Request entry must carry DocumentId=doc-7 from the request the
        // connection was opened with, and the content type and document must come back unchanged.
        IServerConnection.Reply reply = connection.post("Refresh=1", "pdf", new byte[] {1, 2, 3});
        WireObServerDeserializer war = new WireObServerDeserializer(null);
        war.load(reply.m_wireObject);
        assertEquals("Refresh=1", war.read("Message"));
        assertEquals("3", war.read("Received"));
        assertTrue(war.read("Request").contains("DocumentId=doc-7"));
        assertEquals("pdf", reply.m_contentType);
        assertEquals(text, new String(reply.m_document, StandardCharsets.UTF_8));
    }

    @Test
    void managedByServerNameAndFree() throws Exception
    {
        IServerConnection connection = factory.getManagedServerConnection(Locale.ENGLISH, "pdf",
            server.getName(), request, document("by name"));
        postAndCheck(connection, "by name");
        // After free, the same connection must refuse any post with ServerConnectionException,
        // even one with an empty body.
        connection.free();
        assertThrows(ServerConnectionException.class, () -> connection.post("Refresh=1", "pdf", new byte[0]));
    }

    @Test
    void managedWithoutSessionIsRefused()
    {
        // A GetConnection with a null session cannot get a managed connection, while the unmanaged
        // test below accepts the same null session.
        assertThrows(ServerConnectionException.class, () -> factory.getManagedServerConnection(Locale.ENGLISH, "pdf",
            server.getName(), new GetConnection("doc-7", null), document("x")));
    }

    @Test
    void unmanagedByAddressSerializedAndDeserialized() throws Exception
    {
        IServerConnection connection = factory.getUnmanagedServerConnection(Locale.ENGLISH, "pdf",
            here(server.getPort()), new GetConnection("doc-7", null), document("unmanaged"));
        postAndCheck(connection, "unmanaged");
        // The string is taken before free, and the deserialized connection must still reach the
        // server and the document after the first one is freed.
        String serialized = factory.serializeServerConnection(connection);
        connection.free();
        IServerConnection again = factory.deserializeServerConnection(Locale.ENGLISH, serialized, document("unmanaged"));
        postAndCheck(again, "unmanaged");
        again.free();
    }

    @Test
    void managedByGroupSerializedAndDeserialized() throws Exception
    {
        // This overload takes two ints in place of a server name. The first connection stays open
        // while its deserialized copy is used, and both are freed at the end.
        IServerConnection connection = factory.getManagedServerConnection(Locale.ENGLISH, "pdf", 1, 2, request,
            document("managed"));
        postAndCheck(connection, "managed");
        String serialized = factory.serializeServerConnection(connection);
        IServerConnection again = factory.deserializeServerConnection(Locale.ENGLISH, serialized, document("managed"));
        postAndCheck(again, "managed");
        again.free();
        connection.free();
    }

    @Test
    void badSerializedConnectionIsRefused()
    {
        // Both a null string and one that holds only a ServerKind entry must fail with
        // SerializationException, so a serialized connection needs more than its kind.
        assertThrows(SerializationException.class, () -> factory.deserializeServerConnection(Locale.ENGLISH, null, document("x")));
        assertThrows(SerializationException.class, () -> factory.deserializeServerConnection(Locale.ENGLISH, "ServerKind=pdf", document("x")));
    }

    @Test
    void addressWhereNothingListens() throws IOException
    {
        // Opening a connection to a port where nothing listens fails with ErrorFailure and keeps
        // the underlying exception as its cause.
        int port = ManagementServer.freePort();
        ServerConnectionException e = assertThrows(ServerConnectionException.class, () -> factory.getUnmanagedServerConnection(
            Locale.ENGLISH, "pdf", here(port), new GetConnection("doc-7", null), document("x")));
        assertEquals(RAS21SDKException.ErrorFailure, e.getErrorCode());
        assertNotNull(e.getCause());
    }

    @Test
    void debugDumpNamesEachCodeAndBreaksLines()
    {
        String[] names = {"ErrorInternal", "ErrorTimeout", "ErrorTryAgain", "ErrorFailure", "ErrorFlushCache",
            "ErrorStatefulProcNotFound", "ErrorDataRefreshNotAllowed"};
        // Codes 0 to 6 map in order to the names in the array, and each debug string starts with
        // its code name and a line break.
        for (int code = 0; code < names.length; code++)
        {
            assertTrue(new RAS21SDKException(code, "m", "r", "d").toDebugString().startsWith(names[code] + "\n"));
        }
        String dump = new ServerConnectionException(RAS21SDKException.ErrorFailure, "outer", "r", "d",
            new IOException("io", new IllegalStateException("state"))).toDebugString();
        // The dump traced: the code name, then "message [reason] Debug: debug", then one line per
        // exception in the cause chain, outer first, each as class name and message.
        assertEquals("ErrorFailure\nouter [r] Debug: d\njava.io.IOException: io\njava.lang.IllegalStateException: state\n", dump);
    }
}
