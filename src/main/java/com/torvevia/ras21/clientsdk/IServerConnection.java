package com.torvevia.ras21.clientsdk;

/**
 * A connection to a document server, opened on one document by ServerConnectionFactory.
 */
public interface IServerConnection
{
    /**
     * Posts a message about the connection's document and waits for the server's reply.
     *
     * @param i_message the message, a wire object.
     * @param i_sDocumentType the type of i_document.
     * @param i_document the document bytes sent with the message.
     * @return the server's reply.
     */
    Reply post (String i_message, String i_sDocumentType, byte[] i_document)
        throws ServerConnectionException;

    /**
     * Releases the connection on the server. The connection cannot be used afterwards.
     */
    void free () throws ServerConnectionException;

    /**
     * What the server answered to a post.
     */
    final class Reply
    {
        public final String m_wireObject;
        public final String m_contentType;
        public final byte[] m_document;

        public Reply (String i_wireObject, String i_contentType, byte[] i_document)
        {
            m_wireObject  = i_wireObject;
            m_contentType = i_contentType;
            m_document    = i_document;
        }
    }
}
