package com.dranetor.sdk.occa.infostore.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of a paged query that hold for its next query only.
 */
public class QueryConfiguration {
    private final Map<String, Object> m_settings = new HashMap<String, Object>();

    public void set(String name, Object value) {
        m_settings.put(name, value);
    }

    /** Drops the settings once a query ran with them. */
    public void clean() {
        m_settings.clear();
    }
}
