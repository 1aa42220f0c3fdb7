package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Property ids of info objects, the same ids as PropertyIDs.
 */
public final class CePropertyID {
    private CePropertyID() {
    }

    public static final Integer SI_PARENTID = PropertyIDs.SI_PARENTID;
    public static final Integer SI_PARENT_FOLDER = PropertyIDs.define("SI_PARENT_FOLDER");
    public static final Integer SI_FEATURES = PropertyIDs.define("SI_FEATURES");
}
