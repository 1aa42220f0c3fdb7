/*
 * Names the properties the archive library handles itself: files and parent CUID by registered
 * integer ID, and the CUID by its property name.
 */
package com.torvevia.sdk.biar.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/** The properties that the archive library handles itself. */
public final class InfoObjectPropertyList {

    public static final Integer files_i = PropertyIDs.define("SI_FILES");
    public static final Integer parentcuid_i = PropertyIDs.SI_PARENT_CUID;
    public static final String cuid = "SI_CUID";

    private InfoObjectPropertyList() {
    }
}
