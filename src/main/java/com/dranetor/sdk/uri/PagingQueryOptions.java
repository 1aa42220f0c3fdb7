package com.dranetor.sdk.uri;

/**
 * How a URI's answer is paged: the page size and the page wanted (1 is the first).
 */
public class PagingQueryOptions {
    private final int m_pageSize;
    private final int m_pageNumber;

    public PagingQueryOptions(int pageSize, int pageNumber) {
        m_pageSize = pageSize;
        m_pageNumber = pageNumber;
    }

    public int getPageSize() {
        return m_pageSize;
    }

    public int getPageNumber() {
        return m_pageNumber;
    }
}
