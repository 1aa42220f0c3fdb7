/*
 * Builds one repository query that selects the given properties of the objects whose CUIDs are in
 * a set, across three object tables.
 */
package com.torvevia.sdk.biar.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.Iterator;
import java.util.Set;

final class QueryHelper {

    private QueryHelper() {
    }

    /** The objects with the given CUIDs, with the given properties. */
    static IInfoObjects queryByCuid(IInfoStore store, String props, Set<String> cuids) throws SDKException {
        StringBuilder q = new StringBuilder("SELECT ").append(props)
                .append(" FROM CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS WHERE SI_CUID IN (");
        for (Iterator<String> it = cuids.iterator(); it.hasNext(); ) {
            // Each CUID is quoted with any single quote doubled, so {a, O'b} yields IN ('a',
            // 'O''b'); the last one closes the list.
            q.append('\'').append(it.next().replace("'", "''")).append('\'');
            q.append(it.hasNext() ? ", " : ")");
        }
        return store.query(q.toString());
    }
}
