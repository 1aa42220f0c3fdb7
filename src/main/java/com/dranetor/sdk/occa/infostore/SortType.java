package com.dranetor.sdk.occa.infostore;

/**
 * The order of an answer: one property, ascending or descending; none when the property is null.
 */
public class SortType {
    private String m_property;
    private boolean m_ascending = true;

    public SortType(String property, boolean ascending) {
        m_property = property;
        m_ascending = ascending;
    }

    /** A copy of the sort type; no order when it is null. */
    public SortType(SortType src) {
        if (src != null) {
            m_property = src.m_property;
            m_ascending = src.m_ascending;
        }
    }

    public String getProperty() {
        return m_property;
    }

    public boolean isAscending() {
        return m_ascending;
    }
}
