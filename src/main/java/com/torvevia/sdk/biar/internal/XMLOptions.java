/*
 * Tests single bits of a long option field. Each constant is a distinct bit, so options combine
 * with OR, and each isX method reports its own bit alone.
 */
package com.torvevia.sdk.biar.internal;

/** The bits of the legacy export option field. */
public final class XMLOptions {

    /**
     * Example: opts 0x86 is OUTPUT_IDS | EXPORT_DEPENDENCIES | EXPORT_FILE_FROM_FRS, so
     * isOutputIDs, isExportDependencies and isExportFileFromFRS return true and every other test
     * returns false. Bits above 0x80 are ignored by every test.
     */
    public static final long EXPORT_CALL_PLUGINS = 0x1L;
    public static final long EXPORT_FILE_FROM_FRS = 0x2L;
    public static final long EXPORT_DEPENDENCIES = 0x4L;
    public static final long EXPORT_AS_CUSTOM = 0x8L;
    public static final long EXPORT_STRICT = 0x10L;
    public static final long EXPORT_TO_WS_STRICT = 0x20L;
    public static final long LOG_FRS_ERRORS_ONLY = 0x40L;
    public static final long OUTPUT_IDS = 0x80L;

    private XMLOptions() {
    }

    public static boolean isExportCallPlugins(long opts) {
        return (opts & EXPORT_CALL_PLUGINS) != 0;
    }

    public static boolean isExportFileFromFRS(long opts) {
        return (opts & EXPORT_FILE_FROM_FRS) != 0;
    }

    public static boolean isExportDependencies(long opts) {
        return (opts & EXPORT_DEPENDENCIES) != 0;
    }

    public static boolean isExportAsCustom(long opts) {
        return (opts & EXPORT_AS_CUSTOM) != 0;
    }

    public static boolean isExportStrict(long opts) {
        return (opts & EXPORT_STRICT) != 0;
    }

    public static boolean isExportToWSStrict(long opts) {
        return (opts & EXPORT_TO_WS_STRICT) != 0;
    }

    public static boolean isLogFRSErrorsOnly(long opts) {
        return (opts & LOG_FRS_ERRORS_ONLY) != 0;
    }

    public static boolean isOutputIDs(long opts) {
        return (opts & OUTPUT_IDS) != 0;
    }
}
