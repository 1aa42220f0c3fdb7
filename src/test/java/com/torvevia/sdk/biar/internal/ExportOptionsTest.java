/*
 * Tests ExportOptions. setLegacyOptions turns a bitmask of XMLOptions flags into separate boolean
 * options and clears the callback, the filter and the fail-unresolved setting. setFrom copies the
 * options into another instance. setExportFilter keeps the caller's set as given and builds a
 * case-insensitive normalized set that also holds the two CUID properties.
 */
package com.torvevia.sdk.biar.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.IExportCallback;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ExportOptionsTest {

    /**
     * The callback does nothing; it only gives setLegacyOptions a non-null callback to clear.
     */
    private static final IExportCallback CB = new IExportCallback() {
        public void onSuccess(int id) {
        }

        public void onFailure(int id, BIARException e) {
        }
    };

    @Test
    void legacyBitsSetTheOptionsAndResetTheRest() {
        ExportOptions o = new ExportOptions();
        o.setCallback(CB);
        o.setExportFilter(new HashSet<Object>(Arrays.asList("SI_NAME")));
        o.setFailUnresolvedIDs(true);
        o.setLegacyOptions(XMLOptions.EXPORT_FILE_FROM_FRS | XMLOptions.EXPORT_DEPENDENCIES
                | XMLOptions.LOG_FRS_ERRORS_ONLY | XMLOptions.OUTPUT_IDS);

        assertTrue(o.isIncludeFRSFiles());
        assertTrue(o.isIncludeDependencies());
        assertTrue(o.isLogFRSErrors());
        assertTrue(o.isOutputIDs());
        assertFalse(o.isExportAsCustom() || o.isStrict() || o.isWSStrict() || o.isFailUnresolvedIDs());
        // The one-argument setLegacyOptions leaves a version policy whose release is 4, while the
        // three-argument call below, passed two nulls, leaves none.
        assertEquals(4, o.getVersionPolicy().getRelease());
        assertNull(o.getCallback());
        assertNull(o.getNormalizedExportFilter());

        ExportOptions copy = new ExportOptions();
        copy.setFrom(o);
        assertTrue(copy.isIncludeFRSFiles() && copy.isOutputIDs() && copy.isIncludeDependencies());
        // setFrom shares the same version policy object; it does not copy it.
        assertSame(o.getVersionPolicy(), copy.getVersionPolicy());

        // A second call replaces the earlier flags rather than adding to them: only the custom and
        // strict options are on afterwards.
        o.setLegacyOptions(XMLOptions.EXPORT_AS_CUSTOM | XMLOptions.EXPORT_STRICT, null, null);
        assertTrue(o.isExportAsCustom() && o.isStrict());
        assertFalse(o.isIncludeFRSFiles() || o.isOutputIDs() || o.isIncludeDependencies());
        assertNull(o.getVersionPolicy());
    }

    @Test
    void filterIsCaseInsensitiveAndKeepsTheCuids() {
        ExportOptions o = new ExportOptions();
        // The filter holds SI_NAME and two spellings of SI_KIND. Normalizing keeps one entry per
        // name whatever its case and adds SI_CUID and SI_PARENT_CUID, so 2 + 2 = 4 entries, found
        // under any case.
        Set<Object> ids = new HashSet<Object>(Arrays.asList(PropertyIDs.SI_NAME, "si_kind", "SI_KIND"));
        o.setExportFilter(ids);

        Set<String> norm = o.getNormalizedExportFilter();
        assertEquals(4, norm.size());
        assertTrue(norm.contains("SI_NAME") && norm.contains("SI_Kind"));
        assertTrue(norm.contains("SI_CUID") && norm.contains("si_parent_cuid"));
        assertEquals(ids, o.getExportFilter());

        // A filter with a non-String entry such as 1.5 is refused with IllegalArgumentException,
        // and the earlier filter stays in place.
        assertThrows(IllegalArgumentException.class,
                () -> o.setExportFilter(new HashSet<Object>(Arrays.asList("SI_ID", 1.5))));
        assertEquals(ids, o.getExportFilter());
        // An empty filter still normalizes to the two CUID properties. setExportFilter returns the
        // options, so the call chains.
        assertEquals(2, new ExportOptions().setExportFilter(new HashSet<Object>()).getNormalizedExportFilter().size());
    }
}
