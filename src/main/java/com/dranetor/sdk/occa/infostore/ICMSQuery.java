package com.dranetor.sdk.occa.infostore;

/**
 * A query read page by page; the number of pages is estimated until the pages read fix it.
 */
public interface ICMSQuery {
    void setPageSize(int pageSize);

    void setCurrentPageNumber(int pageNumber);

    int getEstimatedNumPages();

    boolean isNumPagesAccurate();
}
