/*
 * Checks that BIARZipOutputStream writes archives that ZipInputStream reads back. Plain entries
 * come back byte for byte. On a stream built with a password, an entry added without a flag is
 * stored as a package: BCM.decryptPkg opens it with the password's UTF-8 bytes, and
 * InflaterInputStream inflates the result to the original text. The tests also cover what the
 * stream refuses, and check that a failure of the target stream while close finishes the archive
 * reaches the caller.
 */
package com.torvevia.sdk.biar.internal.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvevia.bcm.BCM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class BIARZipOutputStreamTest {

    private static final byte[] TEXT = "<BusinessObjects>some text, some text, some text</BusinessObjects>".getBytes(StandardCharsets.UTF_8);

    @Test
    void plainEntriesReadBackAsZip() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        BIARZipOutputStream zip = new BIARZipOutputStream(buf);
        // Writing before any entry is open throws ZipException, and the stream stays usable: the
        // entries that follow are still written.
        assertThrows(ZipException.class, () -> zip.write(1));
        assertThrows(IOException.class, () -> zip.putNextEntry(new ZipEntry("x"), true));
        zip.putNextEntry(new ZipEntry("BusinessObjects.xml"));
        zip.write(TEXT);
        zip.putNextEntry(new ZipEntry("Abc.001"));
        zip.write(7);
        zip.close();

        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(buf.toByteArray()));
        assertEquals("BusinessObjects.xml", in.getNextEntry().getName());
        assertArrayEquals(TEXT, in.readAllBytes());
        assertEquals("Abc.001", in.getNextEntry().getName());
        assertArrayEquals(new byte[] { 7 }, in.readAllBytes());
        // Null means the archive holds just the two entries that were accepted.
        assertNull(in.getNextEntry());

        // a disk that fills up while close finishes the archive: the caller hears of it
        BIARZipOutputStream full = new BIARZipOutputStream(new OutputStream() {
            // Only write(int) is overridden, so every byte, however it is written, passes through
            // this counter, and the 101st byte throws. One entry named BusinessObjects.xml already
            // needs 49 bytes of local header (30 plus 19 for the name) and 65 of central directory
            // record (46 plus 19), so close must pass 100 bytes.
            int room = 100;

            public void write(int b) throws IOException {
                if (--room < 0)
                    throw new IOException("disk full");
            }
        });
        full.putNextEntry(new ZipEntry("BusinessObjects.xml"));
        full.write(TEXT);
        // The message is compared so that the sink's own exception is shown to reach the caller of
        // close unchanged, not swallowed or replaced.
        assertEquals("disk full", assertThrows(IOException.class, full::close).getMessage());
    }

    @Test
    void encryptedEntryIsAPackageThatThePasswordOpens() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        BIARZipOutputStream zip = new BIARZipOutputStream(buf, "s\u00e9cret");
        zip.putNextEntry(new ZipEntry("plain.txt"), false);
        zip.write(TEXT);
        // Without a flag, an entry on a password stream is encrypted.
        zip.putNextEntry(new ZipEntry("Abc.001"));
        // A 10-byte write followed by the remaining 56 bytes checks that split writes join into
        // one encrypted payload.
        zip.write(TEXT, 0, 10);
        zip.write(TEXT, 10, TEXT.length - 10);
        // close() ends the open encrypted entry
        zip.close();

        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(buf.toByteArray()));
        in.getNextEntry();
        assertArrayEquals(TEXT, in.readAllBytes());
        assertEquals("Abc.001", in.getNextEntry().getName());
        byte[] stored = in.readAllBytes();
        // ISO-8859-1 maps each byte to exactly one char, so any plaintext run in the stored bytes
        // would appear as a substring.
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("some text"));

        byte[] deflated = BCM.decryptPkg(stored, "s\u00e9cret".getBytes(StandardCharsets.UTF_8));
        // The decrypted package is zlib-wrapped deflate data, which is what InflaterInputStream
        // with its default Inflater expects.
        assertArrayEquals(TEXT, new InflaterInputStream(new ByteArrayInputStream(deflated)).readAllBytes());
    }
}
