/*
 * Sends queries, commits, imports and other object operations to the InfoStore service as
 * reflective calls through one managed service. Objects go out as property-sequence rows and come
 * back as bags. Every remote call goes through call, which reaches the service through service();
 * that method connects lazily, and again after deserialization, because the service field is
 * transient. Paging, streaming and recycle-bin reads all rewrite a query's TOP range with
 * QuerySettings.withTop and run it through query(String). A commit splits the objects into saved
 * and deleted sets, sends each set, then matches the server's per-object answers back to the input
 * positions in a CommitResult.
 */
package com.dranetor.sdk.occa.infostore.internal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.IntHolder;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.PropertySeqConverter;
import com.dranetor.enterprise.ocaframework.ProxyHelper;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IPagingQuery;
import com.dranetor.sdk.occa.infostore.IStreamingQuery;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinFilter;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinOrder;

/**
 * The client of the management server's "InfoStore" service, reached through the service manager.
 * Objects go to the server as property sequences and come back as the objects of their kinds.
 */
public class InternalInfoStore implements IInternalInfoStore {
    private static final long serialVersionUID = 1L;

    /** The number of objects a streaming query reads at once. */
    static final int STREAM_BATCH = 100;

    /**
     * The Java type of a batch of rows, one property sequence per object, used to look up the
     * operations that take whole batches.
     */
    private static final Class<?> ROWS = property[][].class;
    /**
     * Each Method is looked up once by name and exact parameter types, so these must match the
     * InfoStoreOperations signatures for call() to work. The query operation fills the IntHolder
     * with the full result size.
     */
    private static final Method QUERY = ProxyHelper.method(InfoStoreOperations.class, "query", new Class<?>[] { String.class, IntHolder.class });
    private static final Method COMMIT = ProxyHelper.method(InfoStoreOperations.class, "commit", new Class<?>[] { ROWS, boolean.class, String.class });
    private static final Method IMPORT = ProxyHelper.method(InfoStoreOperations.class, "importObjects", new Class<?>[] { ROWS });
    private static final Method SCHEDULE = ProxyHelper.method(InfoStoreOperations.class, "schedule", new Class<?>[] { ROWS });
    private static final Method SEND_TO = ProxyHelper.method(InfoStoreOperations.class, "sendTo", new Class<?>[] { ROWS });
    private static final Method DELIVER = ProxyHelper.method(InfoStoreOperations.class, "deliverToInbox", new Class<?>[] { ROWS });
    private static final Method DELETE_NOW = ProxyHelper.method(InfoStoreOperations.class, "deleteNow", new Class<?>[] { ROWS });
    private static final Method SESSION_FOLDER = ProxyHelper.method(InfoStoreOperations.class, "getSessionFolderID", null);
    /**
     * Property ids of each per-object answer of commit and import: whether the object was saved
     * and, if not, the server's message.
     */
    private static final Integer SI_COMMIT_SUCCESS = PropertyIDs.define("SI_COMMIT_SUCCESS");
    private static final Integer SI_COMMIT_MESSAGE = PropertyIDs.define("SI_COMMIT_MESSAGE");

    /**
     * Narrows the service's CORBA object to the InfoStore stub that the managed service invokes
     * the Method constants on.
     */
    private static final IManagedService.IHelperFactory s_helperFactory = new IManagedService.IHelperFactory() {
        public IManagedService.IStubHelper makeHelper() {
            return new AbstractStubHelper() {
                public Object narrow(org.omg.CORBA.Object object) {
                    return InfoStoreHelper.narrow(object);
                }

                public void release(Object stub) {
                }
            };
        }
    };

    private final String m_server;
    private final ISecuritySession m_session;
    /**
     * Defaults to 600 seconds and is stored and returned as given, with no range check.
     */
    private int m_batchExpiryTimeSeconds = 600;
    /**
     * Transient, so it is null after deserialization until service() connects again.
     */
    private transient IManagedService m_service;

    /**
     * Connects at once, so a server or session that cannot be reached fails here as an
     * SDKException rather than at the first call.
     */
    InternalInfoStore(String svr, ISecuritySession session) throws SDKException {
        m_server = svr;
        m_session = session;
        service();
    }

    /** The service, reached again after the store was deserialized. */
    private synchronized IManagedService service() throws SDKException {
        // The method is synchronized, so concurrent first calls make one connection, not two.
        if (m_service == null) {
            try {
                m_service = service(m_server, m_session);
            } catch (OCAFrameworkException e) {
                // Framework failures are mapped to SDKException, so callers see one exception
                // type.
                throw SDKException.map(e);
            }
        }
        return m_service;
    }

    /** The management server's InfoStore service for a server name and session; RemoteFile reads files through it. */
    static IManagedService service(String server, ISecuritySession session) throws OCAFrameworkException {
        // The session supplies the APS name, cluster name, user URI and logon token for each
        // lookup.
        return ServiceMgrFactory.getServiceMgr().getManagedService("NO_ID", "InfoStore",
                new ServerSpec(server, "aps", session.getAPSName(), session.getClusterName()),
                session.getUserURI(), session.getLogonToken(), s_helperFactory);
    }

    private Object call(Method method, Object... args) throws SDKException {
        try {
            // Every remote operation passes through here. The service is connected first if
            // needed, and any exception, checked or runtime, comes back mapped to an SDKException.
            return service().invoke(method, args, IProxyHandler.NO_CONTEXT);
        } catch (Exception e) {
            throw SDKException.map(e);
        }
    }

    public ISecuritySession getSecuritySession() {
        return m_session;
    }

    public IPluginMgr getPluginMgr() {
        // Makes a new PluginMgr on each call; no instance is kept.
        return new PluginMgr();
    }

    /** Reads windows of a query: positions first..first+count-1. */
    public IPagingQuery getPagingQuery() throws SDKException {
        // Each window is a rewritten TOP range: first 11 and count 10 read positions 11 to 20
        // through query(String).
        return (query, first, count) -> query(QuerySettings.withTop(query, first, first + count - 1));
    }

    public IInfoObjects query(String query) throws SDKException {
        IntHolder total = new IntHolder();
        // The server fills total with the full size of the answer, which can exceed the number of
        // rows returned when the query has a TOP range.
        property[][] rows = (property[][]) call(QUERY, query, total);
        InfoObjects objs = new InfoObjects(this);
        for (property[] row : rows) {
            // Each row becomes a property bag and then an object of its kind, in the server's
            // order.
            objs.add(objs.make(PropertySeqConverter.toBag(row), false));
        }
        objs.setResultSize(total.value);
        return objs;
    }

    public IInfoObjects[] query(String[] queries) throws SDKException {
        // Runs the queries one after another, one remote call each; the first failure throws, and
        // the answers gathered so far are lost to the caller.
        IInfoObjects[] answers = new IInfoObjects[queries.length];
        for (int i = 0; i < queries.length; i++) {
            answers[i] = query(queries[i]);
        }
        return answers;
    }

    /** Throws the first failure of the commit. */
    public void commit(IInfoObjects objects) throws SDKException {
        commit(objects, false);
    }

    public void commit(IInfoObjects objects, boolean atomic) throws SDKException {
        // The whole batch is sent before any error is checked. So when the exception is thrown,
        // the objects around a failing one have already been saved and have taken their ids.
        CommitResult result = send(objects, atomic, "");
        for (int i = 0; i < result.size(); i++) {
            if (result.getError(i) != null) {
                throw new SDKException(result.getError(i));
            }
        }
    }

    public ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode) {
        return commit(objects, atomic, mode, null);
    }

    /** A failure of the whole commit is the error of every object. */
    public ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode, String renamePattern) {
        try {
            // The pattern reaches the server only in RENAME mode with a pattern given; every other
            // case sends an empty pattern.
            return send(objects, atomic, mode == CommitMode.RENAME && renamePattern != null ? renamePattern : "");
        } catch (SDKException e) {
            // Each entry gets the same message, and its id stays 0, the array default.
            CommitResult result = new CommitResult(objects.size());
            for (int i = 0; i < objects.size(); i++) {
                result.m_errors[i] = e.getMessage();
            }
            return result;
        }
    }

    /**
     * Commits the objects: those marked deleted are deleted, the others are prepared and saved, and
     * each saved object takes the id and CUID the server gives it.
     */
    private CommitResult send(IInfoObjects objects, boolean atomic, String renamePattern) throws SDKException {
        List<InfoObject> saved = new ArrayList<InfoObject>();
        List<InfoObject> deleted = new ArrayList<InfoObject>();
        for (Object o : objects) {
            // Every element must be an InfoObject; otherwise the cast throws.
            InfoObject obj = (InfoObject) o;
            if (obj.m_deleted) {
                deleted.add(obj);
            } else {
                // Each saved object is prepared, and its listener run, before rows() reads its
                // properties, so the rows that are sent carry those edits.
                obj.prepareCommit();
                IInfoObjectEventListener listener = obj.getInfoObjectEventListener(2);
                if (listener != null) {
                    listener.processResourcesWhichShouldBePreEditedBeforeSend();
                }
                saved.add(obj);
            }
        }
        // Saves are sent first, even when there are none, so a commit call that throws does so
        // before anything is deleted.
        property[][] answers = (property[][]) call(COMMIT, rows(saved), Boolean.valueOf(atomic), renamePattern);
        if (!deleted.isEmpty()) {
            // The cast to Object keeps the array as one argument instead of spreading it over the
            // varargs.
            call(DELETE_NOW, (Object) rows(deleted));
        }
        CommitResult result = new CommitResult(objects.size());
        // j walks the answers, which hold one entry per saved object in send order; deleted
        // objects take no answer. With A saved, B deleted and C saved, answers[0] goes to A and
        // answers[1] to C, and B's entry keeps only its id.
        int j = 0;
        for (int i = 0; i < objects.size(); i++) {
            InfoObject obj = (InfoObject) objects.get(i);
            if (obj.m_deleted) {
                result.m_ids[i] = obj.getID();
                continue;
            }
            PropertyBag answer = PropertySeqConverter.toBag(answers[j++]);
            if (answer.getBoolean(SI_COMMIT_SUCCESS)) {
                // On success the object takes the server's id and CUID, and then its listener runs
                // the post-receive edits.
                obj.committed(answer.getInt(PropertyIDs.SI_ID), answer.getString(PropertyIDs.SI_CUID));
                IInfoObjectEventListener listener = obj.getInfoObjectEventListener(2);
                if (listener != null) {
                    listener.processResourcesWhichShouldBePostEditedAfterReceive();
                }
            } else {
                // A failed object keeps its old id and gets the server's message as its error.
                result.m_errors[i] = answer.getString(SI_COMMIT_MESSAGE);
            }
            result.m_ids[i] = obj.getID();
        }
        // Deleted objects leave the caller's collection only after the results are matched, since
        // that matching uses the original indices.
        objects.removeAll(deleted);
        return result;
    }

    /**
     * One property sequence per object, in list order; each element must be an InfoObject whose
     * properties are a PropertyBag.
     */
    private static property[][] rows(List<?> objects) {
        property[][] rows = new property[objects.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = PropertySeqConverter.toSeq((PropertyBag) ((InfoObject) objects.get(i)).properties());
        }
        return rows;
    }

    public ICommitResult importObjectsWithResult(IInfoObjects objects) throws SDKException {
        property[][] answers = (property[][]) call(IMPORT, (Object) rows(objects));
        // The result is sized by the server's answers, not by the input, and its entries follow
        // answer order.
        CommitResult result = new CommitResult(answers.length);
        for (int i = 0; i < answers.length; i++) {
            PropertyBag answer = PropertySeqConverter.toBag(answers[i]);
            result.m_ids[i] = answer.getInt(PropertyIDs.SI_ID);
            // A null error marks success; a failed import still records the id the server
            // reported.
            result.m_errors[i] = answer.getBoolean(SI_COMMIT_SUCCESS) ? null : answer.getString(SI_COMMIT_MESSAGE);
        }
        return result;
    }

    public void deleteNow(int id) throws SDKException {
        // Builds a one-row batch holding only SI_ID, the same form of row that send hands to
        // DELETE_NOW.
        PropertyBag bag = new SDKPropertyBag();
        bag.setProperty(PropertyIDs.SI_ID, Integer.valueOf(id));
        call(DELETE_NOW, (Object) new property[][] { PropertySeqConverter.toSeq(bag) });
    }

    public void schedule(IInfoObjects objects) throws SDKException {
        // schedule, sendTo and deliverToInbox send the whole batch and ignore any answer.
        call(SCHEDULE, (Object) rows(objects));
    }

    public void sendTo(IInfoObjects objects) throws SDKException {
        call(SEND_TO, (Object) rows(objects));
    }

    public void deliverToInbox(IInfoObjects objects) throws SDKException {
        call(DELIVER, (Object) rows(objects));
    }

    public int getSessionFolderID() throws SDKException {
        // The server's answer is unboxed, so it must be an Integer.
        return ((Integer) call(SESSION_FOLDER)).intValue();
    }

    public int getBatchExpiryTimeSeconds() {
        return m_batchExpiryTimeSeconds;
    }

    public void setBatchExpiryTimeSeconds(int batchExpiryTimeSeconds) {
        m_batchExpiryTimeSeconds = batchExpiryTimeSeconds;
    }

    public IInfoObjects newInfoObjectCollection() {
        return new InfoObjects(this);
    }

    public IProperties newPropertyCollection() {
        return new SDKPropertyBag();
    }

    /** Reads the answer of the query STREAM_BATCH objects at a time. */
    public IStreamingQuery getStreamingQuerySupport(final String query) throws SDKException {
        return new IStreamingQuery() {
            // m_next is the first 1-based position of the next batch. m_total stays -1 until a
            // batch reports the full size, so hasNext is true before the first read.
            private int m_next = 1;
            private int m_total = -1;

            public boolean hasNext() {
                // With 250 objects, the batches cover 1-100, 101-200 and 201-300. m_next is then
                // 301, past 250, so iteration stops. An empty answer stops after one read.
                return m_total < 0 || m_next <= m_total;
            }

            public IInfoObjects next() throws SDKException {
                // Each batch reruns the query with a new TOP range, so the total is refreshed on
                // every read.
                IInfoObjects batch = query(QuerySettings.withTop(query, m_next, m_next + STREAM_BATCH - 1));
                m_total = batch.getResultSize();
                m_next += STREAM_BATCH;
                return batch;
            }
        };
    }

    /** Positions start..start+batchSize-1 (1-based) of the bin's entries. */
    public IInfoObjects getRecycleBinObjects(int startPosition, int batchSize, RecycleBinOrder order, RecycleBinFilter filter) throws SDKException {
        // Only recycle-bin entries are read, and a filter narrows them to the entries of one
        // recycling user.
        String where = "SI_KIND='RecycleBin'" + (filter == null ? "" : " AND SI_RECYCLED_USERID=" + filter.getRecycledByUserID());
        // A null order gives a query with no ORDER BY clause.
        String query = new QuerySettings(this, "CI_INFOOBJECTS", "*", where, order == null ? null : order.getProperty()).toString();
        // Start 1 and size 50 read positions 1 to 50.
        return query(QuerySettings.withTop(query, startPosition, startPosition + batchSize - 1));
    }

    /** The outcome of a commit, by object. */
    static class CommitResult implements ICommitResult {
        /**
         * Both arrays are indexed like the input collection, or like the answers for an import; a
         * null error means that entry succeeded.
         */
        final int[] m_ids;
        final String[] m_errors;

        CommitResult(int n) {
            m_ids = new int[n];
            m_errors = new String[n];
        }

        public int size() {
            return m_ids.length;
        }

        public int getID(int index) {
            return m_ids[index];
        }

        public String getError(int index) {
            return m_errors[index];
        }
    }
}
