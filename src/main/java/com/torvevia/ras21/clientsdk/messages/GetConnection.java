package com.torvevia.ras21.clientsdk.messages;

import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.occa.security.internal.SecuritySession;
import com.torvevia.ras21.clientsdk.SerializationException;
import com.torvevia.ras21.clientsdk.serialization.IServerDeserializer;
import com.torvevia.ras21.clientsdk.serialization.IServerSerializer;

/**
 * A request for a connection to a document: the document's id and, for a managed connection, the
 * session whose management server finds the document server. The document server receives it as
 * a wire object.
 */
public class GetConnection
{
    private final String m_documentId;
    private final ISecuritySession m_session;

    /**
     * @param i_documentId the id of the document to connect to.
     * @param i_session the session for a managed connection; may be null for an unmanaged one.
     */
    public GetConnection (String i_documentId, ISecuritySession i_session)
    {
        m_documentId = i_documentId;
        m_session    = i_session;
    }

    public String getDocumentId ()
    {
        return m_documentId;
    }

    public ISecuritySession getSession ()
    {
        return m_session;
    }

    /**
     * Writes this request into a wire object.
     */
    public void serialize (IServerSerializer i_serializer)
    {
        i_serializer.write ("DocumentId", m_documentId);
        if (null != m_session)
        {
            IServerSerializer session = i_serializer.writeObject ("Session");
            session.write ("APS", m_session.getAPSName ());
            session.write ("Cluster", m_session.getClusterName ());
            session.write ("UserURI", m_session.getUserURI ());
            session.write ("LogonToken", m_session.getLogonToken ());
            session.write ("UserID", String.valueOf (m_session.getUserInfo ().getUserID ()));
        }
    }

    /**
     * Reads a request that serialize wrote.
     */
    public static GetConnection deserialize (IServerDeserializer i_deserializer)
        throws SerializationException
    {
        ISecuritySession session = null;
        if (i_deserializer.contains ("Session"))
        {
            IServerDeserializer s = i_deserializer.readObject ("Session");
            session = new SecuritySession (s.read ("APS"), s.read ("Cluster"), s.read ("UserURI"),
                                           s.read ("LogonToken"), Integer.parseInt (s.read ("UserID")));
        }
        return new GetConnection (i_deserializer.read ("DocumentId"), session);
    }
}
