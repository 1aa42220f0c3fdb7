package com.dranetor.sdk.uri.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.QuerySettings;
import com.dranetor.sdk.uri.IPageResult;
import com.dranetor.sdk.uri.IStatelessPageInfo;
import com.dranetor.sdk.uri.PagingQueryOptions;

/**
 * Pages of the answer of a URI "query://{SELECT ...}": a page is the query with a TOP a-b window.
 */
public class URIPageFactory {
    /**
     * The whole trimmed URI must match. The greedy group runs to the last closing brace, and
     * DOTALL lets the query span line breaks.
     */
    private static final Pattern QUERY_URI = Pattern.compile("^query://\\{(.*)\\}$", Pattern.DOTALL);

    /** The URIs of all the pages. */
    public static IPageResult pageResult(IInfoStore store, String uri, PagingQueryOptions options) throws SDKException {
        String query = query(uri);
        int size = options.getPageSize();
        // QuerySettings.pageCount takes the result size and the page size and gives the number of
        // pages. With zero pages the loop adds nothing, and the result is empty.
        int pages = QuerySettings.pageCount(store.query(QuerySettings.withTop(query, 1, 1)).getResultSize(), size);
        final List<String> uris = new ArrayList<String>();
        // Pages are numbered from 1, as PagingQueryOptions numbers them.
        for (int p = 1; p <= pages; p++) {
            uris.add("query://{" + QuerySettings.page(query, p, size) + "}");
        }
        return new IPageResult() {
            public int getPageCount() {
                return uris.size();
            }

            public Iterator<String> iterator() {
                return uris.iterator();
            }
        };
    }

    /** The objects of the page that the options name; a page URI of pageResult is read as it is. */
    public static IStatelessPageInfo fetchPage(IInfoStore store, String uri, PagingQueryOptions options) throws SDKException {
        String query = query(uri);
        Matcher top = QuerySettings.SELECT_TOP.matcher(query);
        // A query that already carries a TOP window (group 1 matched) is run unchanged, so a page
        // URI from pageResult is not windowed twice. Any other query gets the window for the
        // options' page number and size.
        final IInfoObjects objects = store.query(top.find() && top.group(1) != null ? query : QuerySettings.page(query, options.getPageNumber(), options.getPageSize()));
        return new IStatelessPageInfo() {
            public IInfoObjects getObjects() {
                return objects;
            }
        };
    }

    private static String query(String uri) throws SDKException {
        // A null URI becomes the empty string, which fails the match, so both null and malformed
        // URIs throw InvalidArg.
        Matcher m = QUERY_URI.matcher(uri == null ? "" : uri.trim());
        if (!m.matches()) {
            throw new SDKException.InvalidArg("uri");
        }
        return m.group(1);
    }
}
