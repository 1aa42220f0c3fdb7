package com.torvevia.ras21.clientsdk;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.ras21.clientsdk.internal.ServerConnectionFactoryHelper;
import com.torvevia.ras21.clientsdk.messages.GetConnection;
import com.torvevia.ras21.clientsdk.serialization.IServerDeserializer;
import com.torvevia.ras21.clientsdk.serialization.IServerDeserializerFactory;
import com.torvevia.ras21.clientsdk.serialization.IServerSerializer;
import com.torvevia.ras21.clientsdk.serialization.IServerSerializerFactory;
import com.torvevia.ras21.clientsdk.serialization.wireob.WireObServerDeserializer;
import com.torvevia.ras21.clientsdk.serialization.wireob.WireObServerSerializer;
import com.dranetor.enterprise.ocaframework.ServerSpec;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Locale;

/**
 * This class is the factory for server connections
 */
public class ServerConnectionFactory
{
    /**
     * One instance serves as both the serializer factory and the deserializer factory. Strings
     * from serializeServerConnection are therefore read back with the matching deserializer.
     */
    private ServerConnectionSerializationFactory m_serializationFactory = new ServerConnectionSerializationFactory();

    private static final ILogger LOGGER = LoggerManager.getLogger("com.torvevia.ras21.clientsdk.ServerConnectionFactory");

    /**
     * Returns this class' singleton.
     *
     * @param i_locale the locale in which user messages and exceptions will be localized.
     *
     * @return the factory singleton.
     */
    public static ServerConnectionFactory getFactory (Locale i_locale)
        throws ServerConnectionException
    {
        // Locking on s_mutex ensures that concurrent first calls create only one factory. Every
        // later call returns that same instance.
        synchronized (s_mutex)
        {
            if (null == s_singleton)
            {
                s_singleton = new ServerConnectionFactory();
            }

            return s_singleton;
        }
    }

    /**
     * Returns a managed server connection. No group criteria is provided.
     *
     * @param i_productLocale the locale in which user messages and exceptions will be localized.
     * @param i_sDocumentType the type of the document to get a connection to.
     * @param i_serverName name of the specific server to connect to
     * @param i_getConnection the connection request
     * @param i_documentStream the stream used to access the document to get a connection to.
     *
     * @return an object of type IServerConnection.
     */
    public IServerConnection getManagedServerConnection (Locale i_productLocale,
                                                         String i_sDocumentType,
                                                         String i_serverName,
                                                         GetConnection i_getConnection,
                                                         InputStream i_documentStream)
        throws ServerConnectionException
    {
        // The guard keeps the document id string from being built when info logging is off.
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Received call to getManagedServerConnection() without group info");
            // A null request logs an empty id. Null is handled only here, so the helper calls
            // below still receive the null request.
            LOGGER.info("DocumentId is '" + (null == i_getConnection ? "" : i_getConnection.getDocumentId()) + "'");
        }

        IServerConnection retConn;
        // The document type is mapped to a server kind, which is then used to select the server.
        String sServerKind = ServerConnectionFactoryHelper.getServerKind (i_sDocumentType);
        // The server is chosen by explicit name, not by group criteria.
        ServerSpec serverSpec = ServerConnectionFactoryHelper.getServerSpec (i_productLocale,
                                                                       i_serverName,
                                                                       sServerKind,
                                                                       i_getConnection);

        /*
         * Connect to server now...
         */
        retConn = ServerConnectionFactoryHelper.getManagedServerConnection (i_productLocale,
                                                                            serverSpec,
                                                                            i_getConnection,
                                                                            i_documentStream,
                                                                            m_serializationFactory,
                                                                            m_serializationFactory);
        // Failures from the helper propagate unchanged. This method does no retry or fallback.
        return retConn;
    }

    /**
     * Returns a managed server connection based on group criteria.
     *
     * @param i_productLocale the locale in which user messages and exceptions will be localized.
     * @param i_sDocumentType the type of the document to get a connection to.
     * @param i_serverGroupMode the server group mode to use.
     * @param i_serverGroup the server group to use.
     * @param i_getConnection the connection request
     * @param i_documentStream the stream used to access the document to get a connection to.
     *
     * @return an object of type IServerConnection.
     */
    public IServerConnection getManagedServerConnection (Locale i_productLocale,
                                                         String i_sDocumentType,
                                                         int i_serverGroupMode,
                                                         int i_serverGroup,
                                                         GetConnection i_getConnection,
                                                         InputStream i_documentStream)
        throws ServerConnectionException
    {
        // The guard keeps the document id string from being built when info logging is off.
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Received call to getManagedServerConnection() with group info");
            LOGGER.info("DocumentId is '" + (null == i_getConnection ? "" : i_getConnection.getDocumentId()) + "'");
        }

        IServerConnection retConn;
        String sServerKind = ServerConnectionFactoryHelper.getServerKind (i_sDocumentType);

        // The server is selected by group mode and group instead of by name.
        ServerSpec serverSpec = ServerConnectionFactoryHelper.getServerSpec (i_productLocale,
                                                                             sServerKind,
                                                                             i_serverGroupMode,
                                                                             i_serverGroup,
                                                                             i_getConnection);

        /*
         * Connect to server now...
         */
        retConn = ServerConnectionFactoryHelper.getManagedServerConnection (i_productLocale,
                                                                            serverSpec,
                                                                            i_getConnection,
                                                                            i_documentStream,
                                                                            m_serializationFactory,
                                                                            m_serializationFactory);
        return retConn;
    }

    /**
     * Creates a connection to a host:port specified in i_unmanagedServers.
     *
     * @param i_productLocale the locale in which user messages and exceptions will be localized.
     * @param i_sDocumentType the type of the document to get a connection to.
     * @param i_unmanagedServers an array of InetSocketAddress.
     * @param i_getConnection the connection request
     * @param i_documentStream the stream used to access the document to get a connection to.
     *
     * @return an object of type IServerConnection.
     */
    public IServerConnection getUnmanagedServerConnection (Locale i_productLocale,
                                                           String i_sDocumentType,
                                                           InetSocketAddress[] i_unmanagedServers,
                                                           GetConnection i_getConnection,
                                                           InputStream i_documentStream )
        throws ServerConnectionException
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Received call to getUnmanagedServerConnection()");
            LOGGER.info("DocumentId is '" + (null == i_getConnection ? "" : i_getConnection.getDocumentId()) + "'");
        }

        IServerConnection retConn;
        // There is no ServerSpec lookup here. The server kind and the caller's addresses go
        // straight to the helper.
        String sServerKind = ServerConnectionFactoryHelper.getServerKind ( i_sDocumentType );

        /*
         * Connect to server now...
         */
        retConn = ServerConnectionFactoryHelper.getUnmanagedServerConnection (i_productLocale,
                                                                              sServerKind,
                                                                              i_unmanagedServers,
                                                                              i_getConnection,
                                                                              i_documentStream,
                                                                              m_serializationFactory,
                                                                              m_serializationFactory);
        return retConn;
    }

    /**
     * Given a server connection, serialize the connection. This is expected to
     * be paired with
     * {@link #deserializeServerConnection(Locale, String, InputStream)}.
     * @param  i_serverConnection  Server connection object to serialize.
     * @return  Serialized connection. This is non-human-readable stream.
     * @throws IllegalArgumentException if i_serverConnection is null
     */
    public String serializeServerConnection (IServerConnection i_serverConnection)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Received call to serializeServerConnection()");
        }

        // The null check runs before the helper call and throws an unchecked
        // IllegalArgumentException, not a ServerConnectionException.
        if (null == i_serverConnection)
        {
            String sMessage = "i_serverConnection is null";

            if (LOGGER.isErrorEnabled())
            {
                LOGGER.error("i_serverConnection is null");
            }

            throw new IllegalArgumentException(sMessage);
        }

        // Serialization uses the wire-object serializer from m_serializationFactory.
        // deserializeServerConnection uses the matching deserializer from the same factory.
        return ServerConnectionFactoryHelper.serializeServerConnection (i_serverConnection, m_serializationFactory);
    }

    /**
     * Deserialize a server connection. Use this method in conjunction with
     * {@link #serializeServerConnection(IServerConnection)}.
     *
     * @param  i_productLocale the locale in which user messages and exceptions will
     *                  be localized.
     * @param  i_sSerializedConnection  Connection to deserialize.
     * @param  i_documentStream the stream used to access the document to connect to.
     * @return  An object of type IServerConnection.
     * @throws  SerializationException If there is a problem deserializing the
     *                                 connection.
     * @throws  ServerConnectionException
     */
    public IServerConnection deserializeServerConnection (Locale i_productLocale,
                                                          String i_sSerializedConnection,
                                                          InputStream i_documentStream)
        throws SerializationException, ServerConnectionException
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Received call to deserializeServerConnection()");
        }

        IServerConnection retConn;

        // This method does no null or empty check on the serialized string. The helper decides how
        // such input fails.
        retConn  = ServerConnectionFactoryHelper.deserializeServerConnection (i_productLocale,
                                                                              i_sSerializedConnection,
                                                                              i_documentStream,
                                                                              m_serializationFactory,
                                                                              m_serializationFactory);
        return retConn;
    }

    /**
     * Serialization factory responsible for creating the
     * serializer(s)/deserializer(s) used to serialize/deserialize server
     * connections.
     */
    private class ServerConnectionSerializationFactory
        implements IServerSerializerFactory, IServerDeserializerFactory
    {
        /**
         * Creates a new instance of a server connection serializer
         *
         * @return IServerSerializer a serializer instance that will be used to serialize the server connection
         */
        public IServerSerializer createSerializer()
        {
            // Each call builds a new serializer. It receives this inner factory, not the outer
            // ServerConnectionFactory.
            return new WireObServerSerializer( this );
        }

        /**
         * Creates a new instance of a server connection deserializer
         *
         * @return IServerDeserializer a deserializer instance that will be used
         *                             to deserialize the server connection
         */
        public IServerDeserializer createDeserializer()
        {
            // Each call builds a new deserializer. It receives this inner factory, not the outer
            // ServerConnectionFactory.
            return new WireObServerDeserializer( this );
        }
    }

    /**
     * Created lazily under s_mutex in getFactory and never reset afterwards.
     */
    private static ServerConnectionFactory s_singleton = null;

    private static final Object s_mutex = new Object();
}
