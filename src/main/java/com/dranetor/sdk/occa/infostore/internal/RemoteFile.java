/*
 * Downloads a named file of one object in chunks of CHUNK_SIZE bytes, through the InfoStore
 * service reached with the session. openFile connects and reads the first chunk ahead, and
 * hasNextChunk checks that chunk. nextChunk returns it and reads the next one at the advanced
 * offset, and closeFile drops the service and the pending chunk.
 */
package com.dranetor.sdk.occa.infostore.internal;

import java.lang.reflect.Method;

import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.ProxyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.IStreamingDownloadFile;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * A file of an object, kept by the repository's server and downloaded in chunks through its InfoStore
 * service.
 */
class RemoteFile implements IRemoteFile {
    static final int CHUNK_SIZE = 64 * 1024;

    private static final Method READ_FILE = ProxyHelper.method(InfoStoreOperations.class, "readFile",
            new Class<?>[] { int.class, String.class, int.class, int.class });

    private final ISecuritySession m_session;
    private final int m_objectID;
    private final String m_name;

    RemoteFile(ISecuritySession session, int objectID, String name) {
        m_session = session;
        m_objectID = objectID;
        m_name = name;
    }

    public IStreamingDownloadFile getStreamingDownloadFile(int options) {
        return new IStreamingDownloadFile() {
            private IManagedService m_service;
            private int m_offset;
            // The chunk read ahead; null or empty means the file has ended.
            private byte[] m_next;

            public void openFile() throws SDKException {
                try {
                    m_service = InternalInfoStore.service("", m_session);
                } catch (Exception e) {
                    throw SDKException.map(e);
                }
                m_offset = 0;
                // Reading ahead lets hasNextChunk answer without a remote call; an empty first
                // chunk means there are no chunks.
                m_next = read();
            }

            public boolean hasNextChunk() {
                return m_next != null && m_next.length > 0;
            }

            /** The next chunk; a short one is the last. */
            public byte[] nextChunk() throws SDKException {
                byte[] chunk = m_next;
                m_offset += chunk.length;
                // A 150,000-byte file gives 65,536, 65,536 and 18,928 bytes, and the short last
                // chunk stops reading. A file of exactly 131,072 bytes needs a third read, and
                // that read ends the file only if it is empty or null.
                m_next = chunk.length < CHUNK_SIZE ? null : read();
                return chunk;
            }

            public void closeFile() {
                m_service = null;
                m_next = null;
            }

            private byte[] read() throws SDKException {
                try {
                    // Each read asks for CHUNK_SIZE bytes at m_offset, which counts the bytes
                    // already returned.
                    return (byte[]) m_service.invoke(READ_FILE, new Object[] { m_objectID, m_name, m_offset, CHUNK_SIZE },
                            IProxyHandler.NO_CONTEXT);
                } catch (Exception e) {
                    throw SDKException.map(e);
                }
            }
        };
    }
}
