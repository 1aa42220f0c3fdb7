package com.dranetor.celib.properties;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Property ids and their names.
 */
public final class IDHelper {
    private IDHelper() {
    }

    public static String idToName(Integer id) {
        return PropertyIDs.idToName(id);
    }

    /** The names of the ids, separated by ", ", as a query's field list. */
    public static String toQueryString(Integer[] ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(idToName(ids[i]));
        }
        return sb.toString();
    }
}
