/*
 * Opens document connections in one of two ways. A managed server is reached by invoking the
 * repository through the service manager with a ServerSpec. Unmanaged servers are tried by
 * corbaloc address until one answers. Both paths serialize the GetConnection request, read the
 * whole document stream and return a ServerConnection. serializeServerConnection writes the kind,
 * spec or addresses and request. deserializeServerConnection reads them back and reopens through
 * the matching path, so it needs a fresh document stream.
 */
package com.torvevia.ras21.clientsdk.internal;

import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.ProxyHelper;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.ServiceNames;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.torvevia.ras21.clientsdk.IServerConnection;
import com.torvevia.ras21.clientsdk.RAS21SDKException;
import com.torvevia.ras21.clientsdk.SerializationException;
import com.torvevia.ras21.clientsdk.ServerConnectionException;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionHolder;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepository;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryHelper;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryOperations;
import com.torvevia.ras21.clientsdk.messages.GetConnection;
import com.torvevia.ras21.clientsdk.serialization.IServerDeserializer;
import com.torvevia.ras21.clientsdk.serialization.IServerDeserializerFactory;
import com.torvevia.ras21.clientsdk.serialization.IServerSerializer;
import com.torvevia.ras21.clientsdk.serialization.IServerSerializerFactory;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Locale;

/**
 * Finds document servers and opens connections to documents on them for ServerConnectionFactory:
 * managed ones through the service manager, unmanaged ones by corbaloc address.
 */
public final class ServerConnectionFactoryHelper
{
    private static final String SERVICE = ServiceNames.OCA_RAS21_IBLOCKING_DOCUMENT_CONNECTION_REPOSITORY;

    /**
     * The managed service is invoked by reflection, so this name and these parameter types must
     * match getBlockingDocumentConnection exactly.
     */
    private static final Method GET_CONNECTION = ProxyHelper.method (BlockingDocumentConnectionRepositoryOperations.class,
        "getBlockingDocumentConnection", new Class[] {String.class, byte[].class, BlockingDocumentConnectionHolder.class});

    /**
     * Lets the managed service turn a CORBA object into a repository stub and free that stub when
     * it is released.
     */
    private static final IManagedService.IHelperFactory HELPER_FACTORY = new IManagedService.IHelperFactory ()
    {
        public IManagedService.IStubHelper makeHelper ()
        {
            return new AbstractStubHelper ()
            {
                public Object narrow (org.omg.CORBA.Object i_object)
                {
                    return BlockingDocumentConnectionRepositoryHelper.narrow (i_object);
                }

                public void release (Object i_stub)
                {
                    ((BlockingDocumentConnectionRepository) i_stub).free ();
                }
            };
        }
    };

    private ServerConnectionFactoryHelper ()
    {
    }

    /**
     * @return the kind of server that processes documents of the given type.
     */
    public static String getServerKind (String i_sDocumentType)
    {
        // The server kind is the document type, unchanged.
        return i_sDocumentType;
    }

    /**
     * @return the spec of the named server of the given kind, in the cluster of the request's session.
     */
    public static ServerSpec getServerSpec (Locale i_productLocale, String i_serverName, String i_sServerKind,
                                            GetConnection i_getConnection)
        throws ServerConnectionException
    {
        // A null request and a request without a session both fail here, because the session
        // supplies the APS and cluster.
        ISecuritySession session = null == i_getConnection ? null : i_getConnection.getSession ();
        if (null == session)
        {
            throw failure ("A managed connection needs a request with a session", i_serverName, null);
        }
        return new ServerSpec (i_serverName, i_sServerKind, session.getAPSName (), session.getClusterName (), false);
    }

    /**
     * @return the spec of a server of the given kind and group, in the cluster of the request's session.
     */
    public static ServerSpec getServerSpec (Locale i_productLocale, String i_sServerKind, int i_serverGroupMode,
                                            int i_serverGroup, GetConnection i_getConnection)
        throws ServerConnectionException
    {
        // The server name is left empty and the spec is narrowed by group mode and group instead.
        ServerSpec spec = getServerSpec (i_productLocale, "", i_sServerKind, i_getConnection);
        spec.setGroupMode (i_serverGroupMode);
        spec.setGroup (i_serverGroup);
        return spec;
    }

    /**
     * Opens the document on the server that the service manager picks for the spec.
     */
    public static IServerConnection getManagedServerConnection (Locale i_productLocale, ServerSpec i_serverSpec,
                                                                GetConnection i_getConnection, InputStream i_documentStream,
                                                                IServerSerializerFactory i_serializerFactory,
                                                                IServerDeserializerFactory i_deserializerFactory)
        throws ServerConnectionException
    {
        // The session is used inside the try, so a request without one ends in the same
        // ServerConnectionException as any other failure.
        ISecuritySession session = i_getConnection.getSession ();
        BlockingDocumentConnectionHolder holder = new BlockingDocumentConnectionHolder ();
        try
        {
            IManagedService service = ServiceMgrFactory.getServiceMgr ().getManagedService (i_getConnection.getDocumentId (),
                SERVICE, i_serverSpec, session.getUserURI (), session.getLogonToken (), HELPER_FACTORY);
            // The request is passed as a wire object and the document as bytes read fully from the
            // stream; invoke sets the holder's value.
            service.invoke (GET_CONNECTION, new Object[] {wire (i_getConnection, i_serializerFactory),
                i_documentStream.readAllBytes (), holder}, IProxyHandler.NO_CONTEXT);
        }
        catch (Exception e)
        {
            throw failure ("Cannot connect to a document server", String.valueOf (i_serverSpec), e);
        }
        // Leaving the server list null marks this connection as managed for serialization.
        return new ServerConnection (i_serverSpec.getKind (), i_serverSpec, null, i_getConnection, holder.value);
    }

    /**
     * Opens the document on the first of the given servers that answers.
     */
    public static IServerConnection getUnmanagedServerConnection (Locale i_productLocale, String i_sServerKind,
                                                                  InetSocketAddress[] i_unmanagedServers,
                                                                  GetConnection i_getConnection, InputStream i_documentStream,
                                                                  IServerSerializerFactory i_serializerFactory,
                                                                  IServerDeserializerFactory i_deserializerFactory)
        throws ServerConnectionException
    {
        // Keeps the most recent error so the final exception reports why the last attempt failed.
        Exception last = null;
        try
        {
            // The request is serialized and the stream read once, before the loop, so each server
            // gets the same bytes.
            String wire = wire (i_getConnection, i_serializerFactory);
            byte[] document = i_documentStream.readAllBytes ();
            org.omg.CORBA.ORB orb = ServiceMgrFactory.getServiceMgr ().getORB ();
            for (InetSocketAddress server : i_unmanagedServers)
            {
                try
                {
                    // For example, a server at host1 port 9000 gives
                    // "corbaloc:iiop:1.2@host1:9000/" followed by the service name.
                    BlockingDocumentConnectionRepository repository = BlockingDocumentConnectionRepositoryHelper.narrow (
                        orb.string_to_object ("corbaloc:iiop:1.2@" + server.getHostString () + ":" + server.getPort () + "/" + SERVICE));
                    BlockingDocumentConnectionHolder holder = new BlockingDocumentConnectionHolder ();
                    repository.getBlockingDocumentConnection (wire, document, holder);
                    // Returns on the first server that answers. The whole address list is kept so
                    // that a reopened connection can try all of them again.
                    return new ServerConnection (i_sServerKind, null, i_unmanagedServers, i_getConnection, holder.value);
                }
                catch (Exception e)
                {
                    // A failing server does not stop the loop; the next address is tried.
                    last = e;
                }
            }
        }
        catch (Exception e)
        {
            // Reached if the request cannot be serialized, the stream cannot be read or no ORB is
            // available; no server is tried.
            last = e;
        }
        // An empty address list leaves last null, so the exception carries no cause.
        throw failure ("Cannot connect to a document server", Arrays.toString (i_unmanagedServers), last);
    }

    /**
     * @return the connection's server kind, server spec or addresses, and request as a wire object.
     */
    public static String serializeServerConnection (IServerConnection i_serverConnection,
                                                    IServerSerializerFactory i_serializerFactory)
    {
        // Only connections made by this helper can be serialized; any other IServerConnection
        // causes a ClassCastException.
        ServerConnection connection = (ServerConnection) i_serverConnection;
        IServerSerializer serializer = i_serializerFactory.createSerializer ();
        serializer.write ("ServerKind", connection.m_serverKind);
        if (null != connection.m_serverSpec)
        {
            serializer.write ("ServerName", connection.m_serverSpec.getName ());
            serializer.write ("GroupMode", String.valueOf (connection.m_serverSpec.getGroupMode ()));
            // The group mode and group are written as decimal strings and parsed back with
            // Integer.parseInt.
            serializer.write ("Group", String.valueOf (connection.m_serverSpec.getGroup ()));
        }
        else
        {
            StringBuilder servers = new StringBuilder ();
            for (InetSocketAddress server : connection.m_servers)
            {
                // Joins the addresses as host:port with commas, for example "a:1,b:2".
                servers.append (servers.length () > 0 ? "," : "").append (server.getHostString ()).append (':').append (server.getPort ());
            }
            serializer.write ("Servers", servers.toString ());
        }
        // The request is nested under "Request" so that deserialization can read it before the
        // other entries.
        connection.m_request.serialize (serializer.writeObject ("Request"));
        return serializer.getWireObject ();
    }

    /**
     * Opens again, on the given document, a connection that serializeServerConnection wrote.
     */
    public static IServerConnection deserializeServerConnection (Locale i_productLocale, String i_sSerializedConnection,
                                                                 InputStream i_documentStream,
                                                                 IServerSerializerFactory i_serializerFactory,
                                                                 IServerDeserializerFactory i_deserializerFactory)
        throws SerializationException, ServerConnectionException
    {
        IServerDeserializer deserializer = i_deserializerFactory.createDeserializer ();
        deserializer.load (i_sSerializedConnection);
        GetConnection request;
        String kind;
        InetSocketAddress[] servers = null;
        ServerSpec spec = null;
        try
        {
            // The request is read first because the managed branch needs its session to rebuild
            // the spec.
            request = GetConnection.deserialize (deserializer.readObject ("Request"));
            kind = deserializer.read ("ServerKind");
            if (deserializer.contains ("Servers"))
            {
                String[] entries = deserializer.read ("Servers").split (",");
                servers = new InetSocketAddress[entries.length];
                for (int i = 0; i < entries.length; i++)
                {
                    // Splitting at the last colon keeps colons inside a host: "::1:9000" gives
                    // host "::1" and port 9000. An entry with no colon gives -1, so substring
                    // throws and the entry is reported as malformed.
                    int colon = entries[i].lastIndexOf (':');
                    // The address is left unresolved, and getHostString returns the stored host
                    // string when the corbaloc address is built.
                    servers[i] = InetSocketAddress.createUnresolved (entries[i].substring (0, colon), Integer.parseInt (entries[i].substring (colon + 1)));
                }
            }
            else
            {
                // The spec is rebuilt from the request's session. A request without a session
                // throws ServerConnectionException here, which the RuntimeException handler does
                // not catch.
                spec = getServerSpec (i_productLocale, deserializer.read ("ServerName"), kind, request);
                spec.setGroupMode (Integer.parseInt (deserializer.read ("GroupMode")));
                spec.setGroup (Integer.parseInt (deserializer.read ("Group")));
            }
        }
        catch (RuntimeException e)
        {
            // Runtime failures, such as a bad port number, become a SerializationException
            // carrying the exception's text as the root cause.
            throw new SerializationException (RAS21SDKException.ErrorFailure, "Malformed server connection", e.toString (), null);
        }
        // No spec means the Servers branch was read, so the connection is reopened on the
        // unmanaged path.
        return null == spec
            ? getUnmanagedServerConnection (i_productLocale, kind, servers, request, i_documentStream, i_serializerFactory, i_deserializerFactory)
            : getManagedServerConnection (i_productLocale, spec, request, i_documentStream, i_serializerFactory, i_deserializerFactory);
    }

    /**
     * Produces the request's wire object through a fresh serializer, the form both paths send to
     * the repository.
     */
    private static String wire (GetConnection i_getConnection, IServerSerializerFactory i_serializerFactory)
    {
        IServerSerializer serializer = i_serializerFactory.createSerializer ();
        i_getConnection.serialize (serializer);
        return serializer.getWireObject ();
    }

    /**
     * The second argument fills the exception's root-cause slot, and the cause's toString becomes
     * the debug message.
     */
    static ServerConnectionException failure (String i_message, String i_rootCause, Throwable i_cause)
    {
        return new ServerConnectionException (RAS21SDKException.ErrorFailure, i_message, i_rootCause,
                                              null == i_cause ? null : i_cause.toString (), i_cause);
    }
}
