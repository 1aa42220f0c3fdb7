/*
 * Builds one query from a table, property set, search pattern and sort type in initialize, then
 * reads the query's size and pages by rewriting its TOP range. initialize must run before either
 * read.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.SearchPattern;
import com.dranetor.sdk.occa.infostore.SortType;

/**
 * Pages of the objects that a pattern finds in a table, PAGE_SIZE objects a page.
 */
abstract class Pager {
    static final int PAGE_SIZE = 10;

    private IInternalInfoStore m_store;
    private String m_query;

    public void initialize(IInternalInfoStore store, String table, int propertySet, SearchPattern pattern, SortType sortType) throws SDKException {
        m_store = store;
        m_query = new QuerySettings(store, table, QuerySettings.ToFields(propertySet), QuerySettings.generateWhereClause(pattern),
                QuerySettings.getOrderClause(sortType)).toString();
    }

    public int getPageCount() throws SDKException {
        // Reads only position 1 to learn the full result size: 25 objects give (25+9)/10 = 3
        // pages.
        return QuerySettings.pageCount(m_store.query(QuerySettings.withTop(m_query, 1, 1)).getResultSize(), PAGE_SIZE);
    }

    /** Page 1 is the first. */
    public IInfoObjects getPage(int pageNumber) throws SDKException {
        // Page 3 reads positions 21 to 30.
        return m_store.query(QuerySettings.page(m_query, pageNumber, PAGE_SIZE));
    }
}
