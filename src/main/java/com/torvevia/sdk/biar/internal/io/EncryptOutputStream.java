package com.torvevia.sdk.biar.internal.io;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.PBEAlg;
import com.torvevia.bcm.PkgEncrypter;
import com.torvevia.bcm.exception.BCMException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts what is written to it into one package of the crypto module, keyed by a password; the
 * package carries its salt, so the password alone decrypts it. Nothing is written to the stream
 * under it before the first write or close.
 */
public class EncryptOutputStream extends OutputStream {

    private final OutputStream m_out;
    private final boolean m_closeOut;
    private final PkgEncrypter m_cipher;
    private boolean m_started = false;
    private boolean m_closed = false;

    /**
     * @param closeOut whether close() also closes out
     */
    public EncryptOutputStream(OutputStream out, byte[] password, boolean closeOut) throws IOException {
        m_out = out;
        m_closeOut = closeOut;
        try {
            CipherOptions options = new CipherOptions();
            options.setPBEAlgorithm(PBEAlg.PBE_DEFAULT);
            m_cipher = BCM.createPkgEncrypter(password, 0, password.length, options);
        } catch (BCMException e) {
            throw new IOException(e);
        }
    }

    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (m_closed)
            throw new IOException("Stream closed");
        try {
            start();
            byte[] buf = new byte[m_cipher.getNextUpdateOutputSize(len)];
            m_out.write(buf, 0, m_cipher.update(buf, 0, buf.length, b, off, len));
        } catch (BCMException e) {
            throw new IOException(e);
        }
    }

    public void flush() throws IOException {
        m_out.flush();
    }

    public void close() throws IOException {
        if (m_closed)
            return;
        m_closed = true;
        try {
            start();
            byte[] buf = new byte[m_cipher.getFinalOutputSize()];
            m_out.write(buf, 0, m_cipher.finish(buf, 0, buf.length));
        } catch (BCMException e) {
            throw new IOException(e);
        } finally {
            m_cipher.clearSensitiveData();
        }
        m_out.flush();
        if (m_closeOut)
            m_out.close();
    }

    private void start() throws BCMException {
        if (!m_started) {
            m_cipher.init();
            m_started = true;
        }
    }
}
