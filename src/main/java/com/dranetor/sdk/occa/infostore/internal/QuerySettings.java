package com.dranetor.sdk.occa.infostore.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.SearchPattern;
import com.dranetor.sdk.occa.infostore.SortType;

/**
 * A query built from its parts: tables, fields, condition and order.
 */
public class QuerySettings {
    /** A query's SELECT and its TOP n or TOP a-b, when it has one (group 1). */
    public static final Pattern SELECT_TOP = Pattern.compile("^\\s*SELECT\\s+(TOP\\s+\\d+(\\s*-\\s*\\d+)?\\s+)?", Pattern.CASE_INSENSITIVE);

    private final IInternalInfoStore m_store;
    private final String m_tables;
    private final String m_fields;
    private final String m_where;
    private final String m_order;

    QuerySettings(IInternalInfoStore store, String tables, String fields, String where) {
        this(store, tables, fields, where, null);
    }

    QuerySettings(IInternalInfoStore store, String tables, String fields, String where, String order) {
        m_store = store;
        m_tables = tables;
        m_fields = fields;
        m_where = where;
        m_order = order;
    }

    /**
     * The fields of a property set: the ids and kind always; bit 1 the name and place, bit 2 the
     * owner, bit 4 the description and the time of the last change (7 is all of them).
     */
    static String ToFields(int propertySet) {
        StringBuilder fields = new StringBuilder("SI_ID, SI_CUID, SI_KIND");
        if ((propertySet & 1) != 0) {
            fields.append(", SI_NAME, SI_PARENTID, SI_PARENT_CUID, SI_INSTANCE");
        }
        if ((propertySet & 2) != 0) {
            fields.append(", SI_OWNERID");
        }
        if ((propertySet & 4) != 0) {
            fields.append(", SI_DESCRIPTION, SI_UPDATE_TS");
        }
        return fields.toString();
    }

    /** The condition of a pattern: its parent (when 0 or more) and kind; "" for none. */
    static String generateWhereClause(SearchPattern pattern) {
        List<String> terms = new ArrayList<String>();
        if (pattern != null) {
            if (pattern.getParentID() >= 0) {
                terms.add("SI_PARENTID=" + pattern.getParentID());
            }
            if (pattern.getObjectKind() != null) {
                terms.add("SI_KIND=" + text(pattern.getObjectKind()));
            }
        }
        return String.join(" AND ", terms);
    }

    /** The order of a sort type, "SI_NAME ASC"; "" for none. */
    static String getOrderClause(SortType sortType) {
        if (sortType == null || sortType.getProperty() == null) {
            return "";
        }
        return sortType.getProperty() + (sortType.isAscending() ? " ASC" : " DESC");
    }

    /** A text value of the query language: in quotes, a quote doubled. */
    private static String text(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /** The query reading positions first..last (1-based) of its answer, in place of its own TOP. */
    public static String withTop(String query, int first, int last) {
        return SELECT_TOP.matcher(query).replaceFirst("SELECT TOP " + first + "-" + last + " ");
    }

    /** The query reading page pageNumber (1 is the first) of pageSize objects. */
    public static String page(String query, int pageNumber, int pageSize) {
        return withTop(query, (pageNumber - 1) * pageSize + 1, pageNumber * pageSize);
    }

    /** The number of pages of pageSize objects that total objects fill. */
    public static int pageCount(int total, int pageSize) {
        return (total + pageSize - 1) / pageSize;
    }

    IInfoObjects executeQuery() throws SDKException {
        return m_store.query(toString());
    }

    /** Adds the answer to the collection and hands it back. */
    @SuppressWarnings("unchecked")
    IInfoObjects executeQuery(IInfoObjects into) throws SDKException {
        IInfoObjects answer = executeQuery();
        into.addAll(answer);
        if (into instanceof InfoObjects) {
            ((InfoObjects) into).setResultSize(answer.getResultSize());
        }
        return into;
    }

    public String toString() {
        return "SELECT " + m_fields + " FROM " + m_tables + (m_where == null || m_where.isEmpty() ? "" : " WHERE " + m_where)
                + (m_order == null || m_order.isEmpty() ? "" : " ORDER BY " + m_order);
    }
}
