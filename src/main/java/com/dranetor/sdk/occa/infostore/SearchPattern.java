package com.dranetor.sdk.occa.infostore;

/**
 * What a search looks for: a parent (none below 0) and a kind (none when null).
 */
public class SearchPattern {
    private int m_parentID = -1;
    private String m_kind;

    public SearchPattern() {
    }

    /** A copy of the pattern; an empty pattern when it is null. */
    public SearchPattern(SearchPattern src) {
        if (src != null) {
            m_parentID = src.m_parentID;
            m_kind = src.m_kind;
        }
    }

    public int getParentID() {
        return m_parentID;
    }

    public void setParentID(int parentID) {
        m_parentID = parentID;
    }

    public String getObjectKind() {
        return m_kind;
    }

    public void setObjectKind(String kind) {
        m_kind = kind;
    }
}
