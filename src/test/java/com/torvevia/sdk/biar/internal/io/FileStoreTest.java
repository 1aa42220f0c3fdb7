/*
 * Walks a FileStore through its life in one test. put reserves a named entry whose file the caller
 * fills directly, and a second put of the same name throws IOException. get and remove find
 * entries by name. dispose deletes the store's whole base directory and can be called a second
 * time without error.
 */
package com.torvevia.sdk.biar.internal.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class FileStoreTest {

    @Test
    void putGetRemoveDispose() throws Exception {
        FileStore fs = new FileStore();
        File file = fs.put("Abc.EN.001").getFile();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("data".getBytes(StandardCharsets.UTF_8));
        }
        // A name with non-ASCII characters is accepted as well.
        fs.put("\u00e9t\u00e9.001");
        assertThrows(IOException.class, () -> fs.put("Abc.EN.001"));

        FileStore.IEntry entry = fs.get("Abc.EN.001");
        assertEquals("Abc.EN.001", entry.getName());
        // The bytes written straight to the entry's file are read back through a FileEntry on that
        // same file.
        try (InputStream in = new FileEntry(entry.getFile()).getInputStream()) {
            assertArrayEquals("data".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
        assertNull(fs.get("missing"));

        assertTrue(fs.remove("Abc.EN.001"));
        // remove reports true only for the first removal of a name.
        assertFalse(fs.remove("Abc.EN.001"));
        assertNull(fs.get("Abc.EN.001"));

        // The entry's file lies four directory levels below the store's base directory, whose name
        // starts with BIAR.FileStore_.
        File base = file.getParentFile().getParentFile().getParentFile().getParentFile();
        assertTrue(base.getName().startsWith("BIAR.FileStore_"));
        fs.dispose();
        assertFalse(base.exists());
        // A second dispose, with the directory already gone, must not throw.
        fs.dispose();
    }
}
