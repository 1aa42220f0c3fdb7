package com.dranetor.sdk.occa.infostore.internal;

/**
 * The settings of a paged query that hold for its next query only.
 */
public class QueryConfiguration {
    /**
     * Drops the settings once a query ran with them. A CMSQuery keeps its page, page size and page
     * count across queries and has no setting for one query only, so nothing is dropped.
     */
    public void clean() {
    }
}
