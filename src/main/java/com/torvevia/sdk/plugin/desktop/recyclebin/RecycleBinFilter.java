package com.torvevia.sdk.plugin.desktop.recyclebin;

/**
 * Which entries of the recycle bin to list: those that one user recycled.
 */
public class RecycleBinFilter {
    private final int m_userID;

    public RecycleBinFilter(int recycledByUserID) {
        m_userID = recycledByUserID;
    }

    public int getRecycledByUserID() {
        return m_userID;
    }
}
