/*
 * Writes a zip archive where each entry takes one of two paths. A plain entry is deflated by the
 * zip stream itself at best compression. An encrypted entry is first deflated by its own Deflater,
 * then passed through an EncryptOutputStream keyed with the password's UTF-8 bytes, while the zip
 * layer uses no compression. putNextEntry picks the path and sets m_encrypt, which write and
 * closeEntry then follow, so data may be written only between putNextEntry and closeEntry or
 * close.
 */
package com.torvevia.sdk.biar.internal.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class BIARZipOutputStream extends OutputStream {
    
    private static final int BUFF_SIZE = 8192;

    private DeflaterOutputStream m_deflateOut;
    private Deflater m_deflater;
    private ZipOutputStream m_out;
    
    /**
     * Null when no password was given; any request to encrypt an entry then fails.
     */
    private byte[] m_key;
    private boolean m_isEntryOpen;
    private boolean m_encrypt;
    
    public BIARZipOutputStream(OutputStream out) throws IOException {
        this(out, null);
    }
    
    public BIARZipOutputStream(OutputStream out, String password) throws IOException {
        m_out = new ZipOutputStream(out);
        m_out.setMethod(ZipOutputStream.DEFLATED);
        m_out.setLevel(Deflater.NO_COMPRESSION);
        
        if (password != null) {
            m_key = password.getBytes("UTF-8");
            m_encrypt = true;
        } else 
            m_key = null;
        
        m_isEntryOpen = false;
    }
    
    public void putNextEntry(ZipEntry e) throws IOException {
        putNextEntry(e, m_key != null);
    }
    
    public void putNextEntry(ZipEntry entry, boolean encrypt) throws IOException {
        // Checked before the open entry is closed, so a failed request leaves the current entry
        // open.
        if (encrypt && m_key == null)
            throw new IOException("Password is not specified, cannot encrypt entry");
        // Callers may chain putNextEntry calls without closeEntry; the previous entry is finished
        // here first.
        if (m_isEntryOpen)
            closeEntry();
        
        if (encrypt) {
            m_deflater = new Deflater(Deflater.BEST_COMPRESSION);
            m_deflateOut = new DeflaterOutputStream(new EncryptOutputStream(m_out, m_key, false), m_deflater, BUFF_SIZE);
            // The entry bytes arrive already deflated, so the zip layer writes them without
            // further compression.
            m_out.setLevel(Deflater.NO_COMPRESSION);
        } else {
            m_deflateOut = null;
            m_out.setLevel(Deflater.BEST_COMPRESSION);
        }
        m_out.putNextEntry(entry);
        
        m_encrypt = encrypt;
        m_isEntryOpen = true;
    }
    
    public void closeEntry() throws IOException {
        if (!m_isEntryOpen)
            return;
        m_isEntryOpen = false;
        
        // Closing the deflater stream finishes compression and flushes the remaining output before
        // the zip entry is closed. The stream leaves a Deflater it was given open, so it is ended here.
        if (m_encrypt) {
            m_deflateOut.close();
            m_deflater.end();
        }
        
        m_out.closeEntry();
    }
    
    public void write(byte[] b, int off, int len) throws IOException {
        if (!m_isEntryOpen)
            throw new ZipException("No current ZIP entry");
        
        // Write to either m_deflateOut or m_out directly,
        // depending on whether the entry is encrypted
        if (m_encrypt)
            m_deflateOut.write(b, off, len);
        else
            m_out.write(b, off, len);
    }

    public void write(int b) throws IOException {
        byte[] buf = new byte[1];
        // Only the low eight bits are kept, as OutputStream.write(int) requires; for example 0x1FF
        // writes 0xFF.
        buf[0] = (byte)(b & 0xff);
        write(buf, 0, 1);
    }

    public void close() throws IOException {
        closeEntry();
        m_out.close();
    }
}
