package com.torvevia.sdk.plugin.desktop.recyclebin;

/**
 * The order of the recycle bin's entries.
 */
public enum RecycleBinOrder {
    BY_NAME("SI_NAME");

    private final String m_property;

    RecycleBinOrder(String property) {
        m_property = property;
    }

    /** The property the entries are sorted by. */
    public String getProperty() {
        return m_property;
    }
}
