/*
 * Lets a FileStore act as both destination and source of named binary data. Writing creates a
 * store entry and returns a stream onto its file, and reading looks the entry up by the same name.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.nio.IBinaryData;
import com.torvevia.sdk.biar.internal.nio.IBinaryDataDest;
import com.torvevia.sdk.biar.internal.nio.IBinaryDataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileStoreAdapter implements IBinaryDataDest, IBinaryDataSource {
    
    private final FileStore m_fs;
    
    public FileStoreAdapter(FileStore fs) {
        m_fs = fs;
    }

    /**
     * The store's files are left in place; disposing of them is up to whoever owns the FileStore.
     */
    public void close() throws XSDException {
        // Nothing
    }

    public void finish() throws XSDException {
        // Nothing
    }

    public OutputStream getOutputStream(String name) throws XSDException {
        try {
            // The caller must close the returned stream; a name already in the store fails with an
            // InputOutputException.
            return new FileOutputStream(m_fs.put(name).getFile());
        } catch (IOException ioe) {
            throw new XSDException.InputOutputException(ioe);
        }
    }
    
    public IBinaryData getBinaryData(String name) throws XSDException {
        try {
            FileStore.IEntry fsEntry = m_fs.get(name);
            if (null == fsEntry)
                return null;
            else
                return new FileEntry(fsEntry.getFile());
        } catch (IOException e) {
            throw new XSDException.InputOutputException(e);
        }
    }

    public FileStore getFileStore() {
        return m_fs;
    }

    public boolean isShallow() {
        return false;
    }
}
