/*
 * Wraps a CORBA document connection as an IServerConnection and turns stub failures into
 * ServerConnectionException. It also keeps how the connection was opened so that
 * ServerConnectionFactoryHelper can serialize it and reopen it later.
 */
package com.torvevia.ras21.clientsdk.internal;

import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.torvevia.ras21.clientsdk.IServerConnection;
import com.torvevia.ras21.clientsdk.ServerConnectionException;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnection;
import com.torvevia.ras21.clientsdk.messages.GetConnection;
import org.omg.CORBA.StringHolder;

import java.net.InetSocketAddress;

/**
 * A connection to one document on a document server, with what is needed to open it again: the
 * server kind, the managed server's spec or the unmanaged servers' addresses, and the request.
 */
final class ServerConnection implements IServerConnection
{
    final String m_serverKind;
    /**
     * Null for an unmanaged connection, while m_servers is null for a managed one; serialization
     * picks its branch from this field.
     */
    final ServerSpec m_serverSpec;
    final InetSocketAddress[] m_servers;
    final GetConnection m_request;
    private final BlockingDocumentConnection m_connection;

    ServerConnection (String i_serverKind, ServerSpec i_serverSpec, InetSocketAddress[] i_servers,
                      GetConnection i_request, BlockingDocumentConnection i_connection)
    {
        m_serverKind = i_serverKind;
        m_serverSpec = i_serverSpec;
        m_servers    = i_servers;
        m_request    = i_request;
        m_connection = i_connection;
    }

    public Reply post (String i_message, String i_sDocumentType, byte[] i_document)
        throws ServerConnectionException
    {
        // The stub fills these holders as out parameters, and the Reply is built from them.
        StringHolder war = new StringHolder ();
        StringHolder contentType = new StringHolder ();
        SeqOctetHolder documentOut = new SeqOctetHolder ();
        try
        {
            m_connection.post (i_message, i_sDocumentType, i_document, war, contentType, documentOut);
        }
        catch (Exception e)
        {
            // Every exception the stub throws, checked or runtime, becomes a
            // ServerConnectionException with the document ID in the root-cause slot.
            throw ServerConnectionFactoryHelper.failure ("post failed", m_request.getDocumentId (), e);
        }
        return new Reply (war.value, contentType.value, documentOut.value);
    }

    public void free () throws ServerConnectionException
    {
        try
        {
            m_connection.free ();
        }
        catch (RuntimeException e)
        {
            // Only runtime exceptions are caught here because the stub's free declares none.
            throw ServerConnectionFactoryHelper.failure ("free failed", m_request.getDocumentId (), e);
        }
    }
}
