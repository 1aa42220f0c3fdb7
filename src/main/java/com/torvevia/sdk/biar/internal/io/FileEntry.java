/*
 * Serves a binary entry from a file on disk. Every getInputStream call opens a new stream from the
 * start of the file, which the caller must close; a missing file fails with FileNotFoundException.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.internal.nio.IBinaryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A binary entry held in a file. */
public class FileEntry implements IBinaryData {

    private final File m_file;

    public FileEntry(File file) {
        m_file = file;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(m_file);
    }
}
