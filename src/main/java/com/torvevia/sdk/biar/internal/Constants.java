package com.torvevia.sdk.biar.internal;

import java.util.Collections;
import java.util.Map;

public final class Constants {

    /** CUID to ID of the fixed system objects, which an export never takes as a dependency. */
    public static final Map<String, Integer> s_fixedCUIDToID = Collections.emptyMap();

    private Constants() {
    }
}
