/*
 * Checks the names Files gives to an archive's numbered files and link files, and that
 * removeGUIDSafely strips an embedded GUID from a file name but leaves a name without one
 * unchanged.
 */
package com.torvevia.sdk.biar.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FilesTest {

    @Test
    void namesFilesAndLinksOfAnArchive() {
        // The number is zero-padded to three digits and simply grows past 999. A locale or link
        // kind is upper-cased and placed before the number, and link names end in .blk.
        assertEquals("Abc.EN_US.007", Files.getNthLocalFilename("Abc", 7, "en_us"));
        assertEquals("Abc.042", Files.getNthLocalFilename("Abc", 42, null));
        assertEquals("Abc.1234", Files.getNthLocalFilename("Abc", 1234, null));
        assertEquals("Abc.SOURCE.001.blk", Files.getNthLinkName("Abc", 1, "source"));
    }

    @Test
    void removesAnEmbeddedGuidOnly() {
        assertEquals("report.rpt", Files.removeGUIDSafely("report_0a1b2c3d-4e5f-6789-abcd-ef0123456789.rpt"));
        assertEquals("report.rpt", Files.removeGUIDSafely("report.rpt"));
    }
}
