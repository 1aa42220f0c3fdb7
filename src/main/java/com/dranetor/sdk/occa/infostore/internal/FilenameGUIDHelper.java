package com.dranetor.sdk.occa.infostore.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds and removes a GUID (8-4-4-4-12 hex digits) embedded in a file name, together with the
 * '-', '_' or '.' that joins it to the rest of the name.
 */
public final class FilenameGUIDHelper {

    private static final Pattern GUID = Pattern.compile("([-_.]?)(\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12})");

    private FilenameGUIDHelper() {
    }

    /** The GUID in the name, or null if there is none. */
    public static String getGUID(String fileName) {
        Matcher m = GUID.matcher(fileName);
        return m.find() ? m.group(2) : null;
    }

    public static String removeGUID(String fileName) {
        return GUID.matcher(fileName).replaceFirst("");
    }
}
