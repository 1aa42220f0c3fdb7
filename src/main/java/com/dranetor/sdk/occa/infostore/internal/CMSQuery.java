package com.dranetor.sdk.occa.infostore.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICMSQuery;
import com.dranetor.sdk.occa.infostore.IInfoStore;

/**
 * A query read page by page. The number of pages is an estimate until InfoStore.query finds the
 * end. With maintainTopN the query's own "TOP n" caps the pages; otherwise it is dropped.
 */
public class CMSQuery implements ICMSQuery {
    private static final Pattern TOP = Pattern.compile("^\\s*SELECT\\s+TOP\\s+(\\d+)\\s", Pattern.CASE_INSENSITIVE);

    private final String m_query;
    private final int m_topN;
    private int m_pageSize = 10;
    private int m_pageNumber = 1;
    private int m_numPages;
    private boolean m_numPagesAccurate;
    private final QueryConfiguration m_config = new QueryConfiguration();

    public CMSQuery(IInfoStore store, String query) throws SDKException {
        this(store, query, false);
    }

    public CMSQuery(IInfoStore store, String query, boolean maintainTopN) throws SDKException {
        if (query == null || !query.trim().regionMatches(true, 0, "SELECT", 0, 6)) {
            throw new SDKException.InvalidArg("query");
        }
        Matcher top = TOP.matcher(query);
        m_topN = maintainTopN && top.find() ? Integer.parseInt(top.group(1)) : Integer.MAX_VALUE;
        m_query = query;
    }

    public void setPageSize(int pageSize) {
        m_pageSize = pageSize;
    }

    /** 0 or less reads the query unpaged. */
    public void setCurrentPageNumber(int pageNumber) {
        m_pageNumber = pageNumber;
    }

    public int getPageSize() {
        return m_pageSize;
    }

    public int getCurrentPageNumber() {
        return m_pageNumber;
    }

    public int getEstimatedNumPages() {
        return m_numPages;
    }

    public boolean isNumPagesAccurate() {
        return m_numPagesAccurate;
    }

    /** stillEstimate: whether the count may still change. */
    public void updateNumPages(int numPages, boolean stillEstimate) {
        m_numPages = numPages;
        m_numPagesAccurate = !stillEstimate;
    }

    public QueryConfiguration getQueryConfig() {
        return m_config;
    }

    /** The current page; the whole query when unpaged. */
    public String toString() {
        return window(0);
    }

    /** The current page and the row after it. */
    public String toStringPlusNext() {
        return window(1);
    }

    private String window(int extra) {
        if (m_pageNumber <= 0) {
            return m_query;
        }
        long first = (long) (m_pageNumber - 1) * m_pageSize + 1;
        long last = Math.min((long) m_pageNumber * m_pageSize + extra, m_topN);
        return QuerySettings.withTop(m_query, (int) first, (int) last);
    }
}
