/*
 * Exposes the information store operations as a facade over one internal store, which is built
 * from a server name and session or restored by readExternal. Each traced public method checks the
 * logging-context counter. When the counter is not valid it calls an advice method that opens a
 * trace scope and then the body; otherwise it calls the body directly. Each body raises the
 * counter while it delegates, so calls made from inside skip the scope. A few methods add their
 * own logic: the paged CMS query updates the query's page-count estimate, the top-folder and
 * top-category pagers force kind and parent before checking the property set, and the favorites,
 * category and inbox lookups filter by the session's user ID. The internal store and the session
 * are written and read in a fixed order for Externalizable.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.aspect.LoggingContextAspect;
import com.torvevia.sdk.plugin.desktop.category.ICategory;
import com.torvevia.sdk.plugin.desktop.category.internal.Categories;
import com.torvevia.sdk.plugin.desktop.inbox.IInbox;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinFilter;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinOrder;
import com.torvevia.sdk.utils.internal.TraceHelper;
import com.dranetor.celib.holder.BooleanHolder;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICMSQuery;
import com.dranetor.sdk.occa.infostore.ICategoryPager;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IFolderPager;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IPagingQuery;
import com.dranetor.sdk.occa.infostore.IStreamingQuery;
import com.dranetor.sdk.occa.infostore.SearchPattern;
import com.dranetor.sdk.occa.infostore.SortType;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.folder.IFolder;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.uri.IPageResult;
import com.dranetor.sdk.uri.IStatelessPageInfo;
import com.dranetor.sdk.uri.PagingQueryOptions;
import com.dranetor.sdk.uri.internal.URIPageFactory;
import com.sap.tracelog.Scope;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Public information store facade. Every call is delegated to the internal store made in the
 * constructor. Most public methods open a trace scope only when no logging context is active yet,
 * and otherwise run their body directly.
 */
public class InfoStore implements IInfoStore, IInfoStoreSecurity, Externalizable {
    /**
     * Descriptor for getMyPersonalCategory. Its advice reads the scope's class and method names
     * from it.
     */
    private static final JoinPoint.StaticPart ajc$tjp_15;

    /**
     * Descriptor for getMyInbox, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_16;

    /**
     * Descriptor for getStreamingQuery, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_17;

    /**
     * Descriptor for getRecycleBinObjects, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_18;

    /**
     * Descriptor for schedule, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_9;

    /**
     * Descriptor for sendTo, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_10;

    /**
     * Descriptor for deliverToInbox, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_11;

    /**
     * Descriptor for find, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_12;

    /**
     * Descriptor for getMyFavoritesFolder, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_13;

    /**
     * Descriptor for getSessionFolderID, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_14;

    /**
     * Descriptor for commit(objects, atomic), assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Descriptor for commit(objects), assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Descriptor for commit(objects, atomic, mode), assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_2;

    /**
     * Descriptor for commit(objects, atomic, mode, renamePattern), assigned in the static
     * initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Descriptor for getBatchExpiryTimeSeconds, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_4;

    /**
     * Descriptor for setBatchExpiryTimeSeconds, assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_5;

    /**
     * Descriptor for query(String), assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_6;

    /**
     * Descriptor for query(ICMSQuery), assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_7;

    /**
     * Descriptor for query(String[]), assigned in the static initializer.
     */
    private static final JoinPoint.StaticPart ajc$tjp_8;

    /**
     * Assigned in the static initializer after all join point descriptors are built.
     */
    private static final ILogger LOG;

    /**
     * Created by the constructor or restored by readExternal. It is null on an instance built with
     * the no-argument constructor until readExternal runs.
     */
    private IInternalInfoStore m_infostore;

    /**
     * Supplies the user ID that the owner-filtered queries below use.
     */
    private ISecuritySession m_secSession;

    /**
     * Validates the property set before any pager is built. A top-level search gets parent 0;
     * otherwise the plugin's root folder is used. Either way, a parent ID the pattern already
     * holds that is above 0 is kept.
     */
    private void pagingSetup(int propSet, SearchPattern searchPattern, SortType sortType, String progid, String table, boolean bTopLevel) throws SDKException {
        // Only property sets 7, 1, 4 and 2 are accepted; any other value throws InvalidArg with no
        // argument name. find accepts the same set.
        if (propSet != 7 && propSet != 1 && propSet != 4 && propSet != 2)
            throw new SDKException.InvalidArg();
        // getTopFolders passes true here, so top-level searches use the int overload and never
        // consult the plugin manager.
        if (bTopLevel) {
            // A parent of 0 or less becomes 0. For example, a pattern holding -1 ends up with 0,
            // while one holding 5 keeps 5.
            modifySearchPattern(searchPattern, 0);
        } else {
            // This branch reaches the plugin manager through m_infostore only when the pattern's
            // parent is 0 or less, because the progid overload may then have to look up the root
            // folder.
            modifySearchPattern(searchPattern, progid);
        }
    }

    /**
     * Fills in the plugin's root folder as the parent only when the pattern has none, meaning a
     * parent ID of 0 or less. A positive parent ID is never overwritten, and the plugin lookup is
     * skipped in that case.
     */
    private void modifySearchPattern(SearchPattern pattern, String progid) throws SDKException {
        // The parent is read first because it decides whether the plugin lookup below runs at all.
        int parentid = pattern.getParentID();
        if (parentid > 0)
            return;
        // Any SDKException thrown while getting the plugin info propagates out through
        // pagingSetup, so the calling method builds no pager.
        int rootFolderID = this.m_infostore.getPluginMgr().getPluginInfo(progid).getRootFolderID();
        // The root folder ID is written into the pattern object the caller passed in. In
        // getTopCategories that same object is later handed to the pager.
        pattern.setParentID(rootFolderID);
    }

    /**
     * Same rule as the progid overload, but with an explicit parent ID and no plugin lookup.
     */
    private void modifySearchPattern(SearchPattern pattern, int parentID) {
        // The parent is read first because only a value of 0 or less is replaced.
        int parentid = pattern.getParentID();
        if (parentid > 0)
            return;
        // For example, a pattern with parent -3 and parentID 0 ends up with parent 0. A pattern
        // with parent 9 never reaches this line.
        pattern.setParentID(parentID);
    }

    /**
     * Builds the internal store for the given server and session. The result is cast to
     * IInternalInfoStore, so a factory product of another type fails here.
     */
    InfoStore(String svr, ISecuritySession session) throws SDKException {
        // The server name and session go straight to makeOCCA. If it throws SDKException, the
        // constructor fails and no InfoStore exists.
        this.m_infostore = (IInternalInfoStore)InternalInfoStoreFactory.getFactory().makeOCCA(svr, session);
        // The session is kept here because the favorites, category and inbox lookups read the user
        // ID from it, and writeExternal writes it after the internal store.
        this.m_secSession = session;
    }

    /**
     * This method neither touches the logging-context counter nor opens a trace scope, unlike most
     * public methods here.
     */
    public ISecuritySession getSecuritySession() {
        // Returns the internal store's session, not m_secSession. The cast requires the internal
        // store to be an InternalInfoStore, otherwise a ClassCastException is thrown.
        InternalInfoStore istore = (InternalInfoStore)this.m_infostore;
        return istore.getSecuritySession();
    }

    /**
     * URIPageFactory receives this facade itself, not the internal store.
     */
    public IPageResult getPagingQuery(String uri, PagingQueryOptions options) throws SDKException {
        // Methods like this one only raise and lower the logging-context counter and never open a
        // trace scope themselves. Nested calls still see a valid context.
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The uri and options are passed on as given. No check is made on them here.
            return URIPageFactory.pageResult(this, uri, options);
        } finally {
            // Lowering the counter in finally keeps it balanced even when the factory throws.
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Same counter handling as the URI overload of getPagingQuery, but fetchPage builds stateless
     * page info instead of a page result.
     */
    public IStatelessPageInfo getStatelessPageInfo(String uri, PagingQueryOptions options) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // This facade is passed to fetchPage, not the internal store.
            return URIPageFactory.fetchPage(this, uri, options);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Takes no URI or options and returns whatever paging query the internal store provides.
     */
    @Deprecated
    public IPagingQuery getPagingQuery() throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            return this.m_infostore.getPagingQuery();
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    // Outside an existing logging context the call is wrapped in a trace scope
    public void commit(IInfoObjects objects) throws SDKException {
        // isValid is false when no enclosing call has raised the logging-context counter.
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            // For this void method the advice returns null. The result is discarded and the method
            // returns at once, so the body is not run a second time.
            commit_aroundBody1$advice(this, objects, LoggingContextAspect.aspectOf(), null, ajc$tjp_0);
            return;
        }
        // Inside an active context the body runs directly and no new trace scope is opened.
        commit_aroundBody0(this, objects);
    }

    /**
     * Same routing as commit(objects). The atomic flag is carried unchanged through the advice and
     * the body to the internal store.
     */
    public void commit(IInfoObjects objects, boolean atomic) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            commit_aroundBody3$advice(this, objects, atomic, LoggingContextAspect.aspectOf(), null, ajc$tjp_1);
            return;
        }
        commit_aroundBody2(this, objects, atomic);
    }

    /**
     * Unlike the two void commits, this overload declares no SDKException, and so do the advice
     * and body it calls.
     */
    public ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode) {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            // The advice returns Object, so its result is cast back to ICommitResult. The body's
            // value passes through it unchanged.
            return (ICommitResult)commit_aroundBody5$advice(this, objects, atomic, mode, LoggingContextAspect.aspectOf(), null, ajc$tjp_2);
        }
        return commit_aroundBody4(this, objects, atomic, mode);
    }

    /**
     * Same routing as the three-argument commit. renamePattern is forwarded to the internal store
     * as given.
     */
    public ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode, String renamePattern) {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (ICommitResult)commit_aroundBody7$advice(this, objects, atomic, mode, renamePattern, LoggingContextAspect.aspectOf(), null, ajc$tjp_3);
        }
        return commit_aroundBody6(this, objects, atomic, mode, renamePattern);
    }

    /**
     * The value is read from the internal store on every call. This facade keeps no copy.
     */
    public int getBatchExpiryTimeSeconds() {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            // Unboxes the Object returned by the advice back into the int this method declares.
            return Conversions.intValue(getBatchExpiryTimeSeconds_aroundBody9$advice(this, LoggingContextAspect.aspectOf(), null, ajc$tjp_4));
        }
        return getBatchExpiryTimeSeconds_aroundBody8(this);
    }

    /**
     * No range check is made here. The value, including 0 or a negative number, goes to the
     * internal store as given.
     */
    public void setBatchExpiryTimeSeconds(int batchExpiryTimeSeconds) {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            setBatchExpiryTimeSeconds_aroundBody11$advice(this, batchExpiryTimeSeconds, LoggingContextAspect.aspectOf(), null, ajc$tjp_5);
            return;
        }
        setBatchExpiryTimeSeconds_aroundBody10(this, batchExpiryTimeSeconds);
    }

    /**
     * This method only raises and lowers the counter. It opens no trace scope even when no logging
     * context is active.
     */
    public IInfoObjects newInfoObjectCollection() {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The collection comes from the internal store, and this facade keeps no reference to
            // it.
            return this.m_infostore.newInfoObjectCollection();
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Same counter-only pattern as newInfoObjectCollection, with no trace scope.
     */
    public IProperties newPropertyCollection() {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            return this.m_infostore.newPropertyCollection();
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * modifySearchPattern uses this same plugin manager, reaching it through m_infostore.
     */
    public IPluginMgr getPluginMgr() {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            return this.m_infostore.getPluginMgr();
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * The query text is passed through unchanged. Unlike the ICMSQuery overload, no paging state
     * is read or updated.
     */
    public IInfoObjects query(String query) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IInfoObjects)query_aroundBody13$advice(this, query, LoggingContextAspect.aspectOf(), null, ajc$tjp_6);
        }
        return query_aroundBody12(this, query);
    }

    /**
     * When a trace scope is opened, it covers both the query and the later cleaning of the query
     * configuration.
     */
    public IInfoObjects query(ICMSQuery query) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IInfoObjects)query_aroundBody15$advice(this, query, LoggingContextAspect.aspectOf(), null, ajc$tjp_7);
        }
        return query_aroundBody14(this, query);
    }

    /**
     * All strings go to the internal store in one call, and the array it returns is handed back as
     * is.
     */
    public IInfoObjects[] query(String[] queries) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IInfoObjects[])query_aroundBody17$advice(this, queries, LoggingContextAspect.aspectOf(), null, ajc$tjp_8);
        }
        return query_aroundBody16(this, queries);
    }

    /**
     * Forwards the collection to the internal store's schedule operation. A trace scope is opened
     * only outside an active logging context.
     */
    public void schedule(IInfoObjects objects) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            schedule_aroundBody19$advice(this, objects, LoggingContextAspect.aspectOf(), null, ajc$tjp_9);
            return;
        }
        schedule_aroundBody18(this, objects);
    }

    /**
     * Forwards the collection to the internal store's sendTo operation under the same routing as
     * schedule.
     */
    public void sendTo(IInfoObjects objects) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            sendTo_aroundBody21$advice(this, objects, LoggingContextAspect.aspectOf(), null, ajc$tjp_10);
            return;
        }
        sendTo_aroundBody20(this, objects);
    }

    /**
     * Forwards the collection to the internal store's deliverToInbox operation under the same
     * routing as schedule.
     */
    public void deliverToInbox(IInfoObjects objects) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            deliverToInbox_aroundBody23$advice(this, objects, LoggingContextAspect.aspectOf(), null, ajc$tjp_11);
            return;
        }
        deliverToInbox_aroundBody22(this, objects);
    }

    /**
     * The property-set check runs inside the body, so when a scope is opened, InvalidArg is thrown
     * while that scope is open and pop still closes it.
     */
    public IInfoObjects find(int propertySet, SearchPattern searchPattern, SortType sortType) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IInfoObjects)find_aroundBody25$advice(this, propertySet, searchPattern, sortType, LoggingContextAspect.aspectOf(), null, ajc$tjp_12);
        }
        return find_aroundBody24(this, propertySet, searchPattern, sortType);
    }

    /**
     * Defaults to property set 1 with no search pattern and no sort type.
     */
    public IFolderPager getTopFolders() throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The call goes through the public overload, which raises the counter again while this
            // method's raise is still in effect. Each finally lowers it once, so the count returns
            // to its starting value.
            return getTopFolders(1, null, null);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Builds a folder pager for kind Folder at the top level. The setters below act on the new
     * SearchPattern and SortType, not on the caller's objects.
     */
    public IFolderPager getTopFolders(int propertySet, SearchPattern searchPattern, SortType sortType) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // progid is passed to pagingSetup, but with the top-level flag set it is never looked
            // up there.
            String progid = "CrystalEnterprise.Folder";
            // The same table name is given to the pager's initialize below.
            String table = "CI_INFOOBJECTS";
            // The caller's pattern is not passed on directly; a new SearchPattern is built from it
            // before the kind and parent are forced.
            SearchPattern topSearch = new SearchPattern(searchPattern);
            topSearch.setObjectKind("Folder");
            // Parent 0 is set before pagingSetup. Because 0 is not above 0, the top-level branch
            // there sets it again rather than keeping a caller value.
            topSearch.setParentID(0);
            // The new SortType, not the caller's, goes to both pagingSetup and the pager.
            SortType topSortType = new SortType(sortType);
            // Throws InvalidArg for an unsupported property set before the pager is created.
            pagingSetup(propertySet, topSearch, topSortType, progid, table, true);
            // The pager is made only after pagingSetup succeeds, so an invalid property set never
            // produces a pager.
            FolderPager ans = new FolderPager();
            // The pager receives the internal store, not this facade, together with the forced
            // pattern and the copied sort type.
            ans.initialize(this.m_infostore, table, propertySet, topSearch, topSortType);
            return ans;
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Traced lookup of the favorites folder. The body builds the owner-filtered query.
     */
    public IFolder getMyFavoritesFolder() throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IFolder)getMyFavoritesFolder_aroundBody27$advice(this, LoggingContextAspect.aspectOf(), null, ajc$tjp_13);
        }
        return getMyFavoritesFolder_aroundBody26(this);
    }

    /**
     * Returns the field directly, with no counter change and no trace scope. On an instance from
     * the no-argument constructor it is null until readExternal runs.
     */
    public IInternalInfoStore getInternalInfoStore() {
        return this.m_infostore;
    }

    /**
     * The session folder ID comes from the internal store. On the traced path it is boxed inside
     * the advice and unboxed here.
     */
    public int getSessionFolderID() throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return Conversions.intValue(getSessionFolderID_aroundBody29$advice(this, LoggingContextAspect.aspectOf(), null, ajc$tjp_14));
        }
        return getSessionFolderID_aroundBody28(this);
    }

    /**
     * Defaults to property set 1 with no search pattern and no sort type.
     */
    public ICategoryPager getTopCategories() throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // Routes through the public overload, so a new SearchPattern is built from null and
            // the sort type stays null.
            return getTopCategories(1, null, null);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Builds a category pager for kind Category with the parent fixed at 45, whatever parent the
     * caller's pattern held.
     */
    public ICategoryPager getTopCategories(int propertySet, SearchPattern searchPattern, SortType sortType) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            String progid = "CrystalEnterprise.Category";
            // This is the same table that getTopFolders uses.
            String table = "CI_INFOOBJECTS";
            SearchPattern mySearch = new SearchPattern(searchPattern);
            // Parent 45 is set first. Since it is positive, pagingSetup keeps it and never looks
            // up the category plugin's root folder.
            mySearch.setParentID(45);
            // Setting the kind overrides any kind in the caller's pattern. Only the parent, set
            // just above, matters to pagingSetup.
            mySearch.setObjectKind("Category");
            // Unlike getTopFolders, the caller's sortType is passed here and to the pager as
            // given.
            pagingSetup(propertySet, mySearch, sortType, progid, table, false);
            CategoryPager ans = new CategoryPager();
            // The pager gets mySearch after pagingSetup has run, so it sees the forced kind and
            // parent 45.
            ans.initialize(this.m_infostore, table, propertySet, mySearch, sortType);
            return ans;
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Traced lookup of the personal category. The body builds the owner-filtered query.
     */
    public ICategory getMyPersonalCategory() throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (ICategory)getMyPersonalCategory_aroundBody31$advice(this, LoggingContextAspect.aspectOf(), null, ajc$tjp_15);
        }
        return getMyPersonalCategory_aroundBody30(this);
    }

    /**
     * Traced lookup of the inbox. The body builds the owner-filtered query.
     */
    public IInbox getMyInbox() throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IInbox)getMyInbox_aroundBody33$advice(this, LoggingContextAspect.aspectOf(), null, ajc$tjp_16);
        }
        return getMyInbox_aroundBody32(this);
    }

    /**
     * Writes the internal store and then the session. readExternal reads them back in exactly this
     * order, so the two methods must change together.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // writeObject needs both objects to be serializable. Otherwise it throws
        // NotSerializableException and the stream is left partly written.
        out.writeObject(this.m_infostore);
        // A null session, as on an instance never given one, is written as null.
        out.writeObject(this.m_secSession);
    }

    /**
     * Must read in the same order writeExternal wrote. A mismatch fails the casts with
     * ClassCastException.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // A null written by writeExternal reads back as null and passes the cast.
        this.m_infostore = (IInternalInfoStore)in.readObject();
        // After both reads the instance has the same two fields as the one that was written.
        this.m_secSession = (ISecuritySession)in.readObject();
    }

    /**
     * Routes to a body that calls getStreamingQuerySupport on the internal store, whose name
     * differs from this public method's.
     */
    public IStreamingQuery getStreamingQuery(String query) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IStreamingQuery)getStreamingQuery_aroundBody35$advice(this, query, LoggingContextAspect.aspectOf(), null, ajc$tjp_17);
        }
        return getStreamingQuery_aroundBody34(this, query);
    }

    public ICMSQuery createCMSQuery(String initQuery) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // CMSQuery receives this facade. query(ICMSQuery) accepts only CMSQuery instances, so
            // queries made here are ones it can page.
            return new CMSQuery(this, initQuery);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    public ICMSQuery createCMSQuery(String initQuery, boolean maintainTopN) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // maintainTopN is passed to CMSQuery as given, along with this facade and the initial
            // query text.
            return new CMSQuery(this, initQuery, maintainTopN);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * All four arguments go unchanged to the internal store. No check on startPosition or
     * batchSize is made here.
     */
    public IInfoObjects getRecycleBinObjects(int startPosition, int batchSize, RecycleBinOrder order, RecycleBinFilter filter) throws SDKException {
        if (!LoggingContextAspect.ajc$cflowCounter$0.isValid()) {
            return (IInfoObjects)getRecycleBinObjects_aroundBody37$advice(this, startPosition, batchSize, order, filter, LoggingContextAspect.aspectOf(), null, ajc$tjp_18);
        }
        return getRecycleBinObjects_aroundBody36(this, startPosition, batchSize, order, filter);
    }

    /**
     * Each *_aroundBody method holds the real work for one public method. It raises the
     * logging-context counter around the delegation, so calls made from inside see a valid context
     * and go straight to their bodies without opening a new trace scope. The decrement sits in
     * finally so the counter stays balanced when the call throws.
     */
    private static final void commit_aroundBody0(InfoStore ajc$this, IInfoObjects objects) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // On an instance from the no-argument constructor before readExternal, m_infostore is
            // null and this throws NullPointerException. The finally still lowers the counter.
            ajc$this.m_infostore.commit(objects);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Each *_advice method wraps its body in a trace scope named after the short class name and
     * the method. A public method calls it only when no logging context is active yet.
     */
    private static final Object commit_aroundBody1$advice(InfoStore ajc$this, IInfoObjects objects, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        // The signature comes from the descriptor passed in, which for this method is the one for
        // commit(objects).
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        // Strips the package from the declaring type name. For example, "a.b.InfoStore" gives
        // lastIndex 3, then substring(4) yields "InfoStore". A name with no dot is kept whole.
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        // Only the bare method name is used, so all four commit overloads open scopes named
        // commit.
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        // The same holder goes to push and to pop, so the pop matches what this push set up.
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            commit_aroundBody0(ajc$this, objects);
            // Void bodies return null, because every advice method returns Object to its caller.
            return null;
        } finally {
            // pop runs even when the body throws, so the scope is closed before the exception
            // leaves the public method.
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final void commit_aroundBody2(InfoStore ajc$this, IInfoObjects objects, boolean atomic) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The atomic flag reaches the internal store exactly as the caller passed it.
            ajc$this.m_infostore.commit(objects, atomic);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object commit_aroundBody3$advice(InfoStore ajc$this, IInfoObjects objects, boolean atomic, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        // The scope opens before the body raises the counter, so the body and anything it calls
        // run inside both the scope and the raised counter.
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            commit_aroundBody2(ajc$this, objects, atomic);
            return null;
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final ICommitResult commit_aroundBody4(InfoStore ajc$this, IInfoObjects objects, boolean atomic, CommitMode mode) {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The commit result is returned as the internal store produces it, with no check or
            // wrapping.
            return ajc$this.m_infostore.commit(objects, atomic, mode);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Declares no checked exception, matching the public three-argument commit it serves.
     */
    private static final Object commit_aroundBody5$advice(InfoStore ajc$this, IInfoObjects objects, boolean atomic, CommitMode mode, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            // Returning from inside try still runs the finally pop before the value reaches the
            // caller.
            return commit_aroundBody4(ajc$this, objects, atomic, mode);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final ICommitResult commit_aroundBody6(InfoStore ajc$this, IInfoObjects objects, boolean atomic, CommitMode mode, String renamePattern) {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // renamePattern is not checked here. A null value goes to the internal store as is.
            return ajc$this.m_infostore.commit(objects, atomic, mode, renamePattern);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Serves the four-argument commit. It differs from the three-argument advice only in also
     * carrying renamePattern.
     */
    private static final Object commit_aroundBody7$advice(InfoStore ajc$this, IInfoObjects objects, boolean atomic, CommitMode mode, String renamePattern, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return commit_aroundBody6(ajc$this, objects, atomic, mode, renamePattern);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final int getBatchExpiryTimeSeconds_aroundBody8(InfoStore ajc$this) {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // No caching is done. Each call reads the internal store again.
            return ajc$this.m_infostore.getBatchExpiryTimeSeconds();
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object getBatchExpiryTimeSeconds_aroundBody9$advice(InfoStore ajc$this, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            // The int result is boxed here because the advice returns Object. The public method
            // unboxes it again with Conversions.intValue.
            return Conversions.intObject(getBatchExpiryTimeSeconds_aroundBody8(ajc$this));
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final void setBatchExpiryTimeSeconds_aroundBody10(InfoStore ajc$this, int batchExpiryTimeSeconds) {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The new value takes effect in the internal store; this facade stores nothing.
            ajc$this.m_infostore.setBatchExpiryTimeSeconds(batchExpiryTimeSeconds);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object setBatchExpiryTimeSeconds_aroundBody11$advice(InfoStore ajc$this, int batchExpiryTimeSeconds, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            setBatchExpiryTimeSeconds_aroundBody10(ajc$this, batchExpiryTimeSeconds);
            return null;
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final IInfoObjects query_aroundBody12(InfoStore ajc$this, String query) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The internal store runs the text as given. The paged ICMSQuery body calls this same
            // internal method with strings built by CMSQuery.
            return ajc$this.m_infostore.query(query);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object query_aroundBody13$advice(InfoStore ajc$this, String query, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return query_aroundBody12(ajc$this, query);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    /**
     * Reads the query's paging state once up front. The page count is refined from how many rows
     * actually come back, so the caller's next call sees a better estimate.
     */
    private static final IInfoObjects query_aroundBody14(InfoStore ajc$this, ICMSQuery query) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // Only CMSQuery carries the paging state used below, so any other ICMSQuery
            // implementation fails here with a ClassCastException.
            CMSQuery internalQuery = (CMSQuery)query;
            IInfoObjects objs = null;
            int pageNum = internalQuery.getCurrentPageNumber();
            int pageSize = internalQuery.getPageSize();
            // numPages is the current estimate, which the updateNumPages calls below can raise or
            // lower for the next call.
            int numPages = internalQuery.getEstimatedNumPages();
            boolean isPagesEstimate = !internalQuery.isNumPagesAccurate();
            // A page number of 0 or less means an unpaged query: it runs as-is and no page count
            // is touched.
            if (pageNum > 0) {
                // This branch is taken only when the count is still an estimate and the requested
                // page is at or past its end, so the real end is unknown.
                if (numPages <= pageNum && isPagesEstimate) {
                    // One extra row is fetched to detect whether a further page exists
                    objs = ajc$this.m_infostore.query(internalQuery.toStringPlusNext());
                    // More than pageSize rows means another page exists. For example, with
                    // pageSize 10 on page 3, 11 rows set the count to 4, and the extra row is
                    // dropped so exactly 10 are returned.
                    if (objs.size() > pageSize) {
                        internalQuery.updateNumPages(pageNum + 1, true);
                        objs.remove(objs.size() - 1);
                    } else if (objs.size() > 0) {
                        // Between 1 and pageSize rows marks this as the last page. For example,
                        // pageSize 10 on page 3 with 7 rows calls updateNumPages(3, false).
                        internalQuery.updateNumPages(pageNum, false);
                    } else if (pageNum == 1) {
                        // An empty first page means no results at all, so the count becomes 0. An
                        // empty page beyond the first, such as page 4 with 0 rows, leaves the
                        // estimate as it was.
                        internalQuery.updateNumPages(0, false);
                    }
                } else {
                    // Here the requested page is inside the estimate, or the count is already
                    // accurate, so no look-ahead row is fetched.
                    objs = ajc$this.m_infostore.query(internalQuery.toString());
                    // For example, an estimate of 5 and a request for page 3 lands here. If the
                    // page equals an accurate count, only an empty result changes anything.
                    if (pageNum <= numPages) {
                        // An empty page that was expected to exist resets the count to 0.
                        if (objs.size() == 0) {
                            internalQuery.updateNumPages(0, true);
                        } else if (pageNum < numPages && objs.size() < pageSize) {
                            // A short page before the estimated end means the end comes sooner.
                            // For example, estimate 5, page 3, pageSize 10 and 4 rows calls
                            // updateNumPages(3, false).
                            internalQuery.updateNumPages(pageNum, false);
                        }
                    } else if (pageNum > numPages && objs.size() > 0) {
                        // Reached only when the count is accurate yet a page past it returned
                        // rows. For example, an accurate count of 2 and page 4 with rows calls
                        // updateNumPages(4, true).
                        internalQuery.updateNumPages(pageNum, true);
                    }
                }
            } else {
                // toString is used, never toStringPlusNext, so no look-ahead row is fetched.
                objs = ajc$this.m_infostore.query(internalQuery.toString());
            }
            // Clearing the configuration happens only after a successful query. An exception from
            // any query above skips it.
            QueryConfiguration internalConfig = internalQuery.getQueryConfig();
            internalConfig.clean();
            // Every branch above assigns objs before this point, so the starting null is returned
            // only if the internal store itself returns null.
            return objs;
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Serves query(ICMSQuery). A failure in either the query or the page-count update still closes
     * the scope through pop.
     */
    private static final Object query_aroundBody15$advice(InfoStore ajc$this, ICMSQuery query, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return query_aroundBody14(ajc$this, query);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final IInfoObjects[] query_aroundBody16(InfoStore ajc$this, String[] queries) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The whole array goes to the internal store in one call, and the result array comes
            // back as is.
            return ajc$this.m_infostore.query(queries);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object query_aroundBody17$advice(InfoStore ajc$this, String[] queries, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return query_aroundBody16(ajc$this, queries);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final void schedule_aroundBody18(InfoStore ajc$this, IInfoObjects objects) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The collection is passed as given. Neither null nor an empty collection is checked
            // here.
            ajc$this.m_infostore.schedule(objects);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object schedule_aroundBody19$advice(InfoStore ajc$this, IInfoObjects objects, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            schedule_aroundBody18(ajc$this, objects);
            return null;
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final void sendTo_aroundBody20(InfoStore ajc$this, IInfoObjects objects) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The collection is passed as given, with no check on its contents.
            ajc$this.m_infostore.sendTo(objects);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object sendTo_aroundBody21$advice(InfoStore ajc$this, IInfoObjects objects, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            sendTo_aroundBody20(ajc$this, objects);
            return null;
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final void deliverToInbox_aroundBody22(InfoStore ajc$this, IInfoObjects objects) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The collection is passed as given, with no check on its contents.
            ajc$this.m_infostore.deliverToInbox(objects);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object deliverToInbox_aroundBody23$advice(InfoStore ajc$this, IInfoObjects objects, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            deliverToInbox_aroundBody22(ajc$this, objects);
            return null;
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    /**
     * Queries the three info object tables together, using a where clause built from the pattern
     * and an order clause built from the sort type.
     */
    private static final IInfoObjects find_aroundBody24(InfoStore ajc$this, int propertySet, SearchPattern searchPattern, SortType sortType) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // Rejects any property set other than 7, 1, 4 or 2 before the query is built. Unlike
            // pagingSetup, the exception names the argument.
            if (propertySet != 7 && propertySet != 1 && propertySet != 4 && propertySet != 2)
                throw new SDKException.InvalidArg("propertySet");
            // The where clause comes from the caller's pattern unchanged, unlike the pagers, which
            // force kind and parent first. For example, property set 4 passes the check and
            // ToFields turns it into the field list.
            QuerySettings query = new QuerySettings(ajc$this.m_infostore, "CI_INFOOBJECTS, CI_SYSTEMOBJECTS, CI_APPOBJECTS", QuerySettings.ToFields(propertySet), QuerySettings.generateWhereClause(searchPattern), QuerySettings.getOrderClause(sortType));
            // The query runs at once, and its result collection is returned as is.
            return query.executeQuery();
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    /**
     * Serves find. The property-set check runs inside the scope this method opens.
     */
    private static final Object find_aroundBody25$advice(InfoStore ajc$this, int propertySet, SearchPattern searchPattern, SortType sortType, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return find_aroundBody24(ajc$this, propertySet, searchPattern, sortType);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    /**
     * Looks up the favorites folder owned by the session's user, found under the fixed parent ID
     * 18.
     */
    private static final IFolder getMyFavoritesFolder_aroundBody26(InfoStore ajc$this) throws SDKException {
        QuerySettings query;
        IInfoObjects fldrs;
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // Capacity 50 only sizes the buffer at the start. A longer clause makes it grow.
            StringBuffer whereClause = new StringBuffer(50);
            // For example, user ID 12 gives "SI_PARENTID=18 AND SI_OWNERID=12".
            whereClause.append("SI_PARENTID=");
            whereClause.append(18);
            whereClause.append(" AND SI_OWNERID=");
            // A null m_secSession, as after the no-argument constructor and before readExternal,
            // makes this throw NullPointerException before any query runs.
            whereClause.append(ajc$this.m_secSession.getUserInfo().getUserID());
            // Only these seven properties are requested for the folder that is returned.
            query = new QuerySettings(ajc$this.m_infostore, "CI_INFOOBJECTS", "SI_ID, SI_CUID, SI_NAME, SI_PARENTID, SI_PARENT_CUID, SI_KIND, SI_INSTANCE", whereClause.toString());
            fldrs = query.executeQuery();
            // No match is logged and reported as ObjectNotFound.
            if (fldrs.size() == 0) {
                // The error is logged first, and then the exception is thrown with an empty
                // message.
                LOG.error("Couldn't get my favoritefolder");
                throw new SDKException.ObjectNotFound("");
            }
            // If several folders match, the first one returned is used. It must be an IFolder, or
            // a ClassCastException is thrown.
            return (IFolder)fldrs.get(0);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object getMyFavoritesFolder_aroundBody27$advice(InfoStore ajc$this, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return getMyFavoritesFolder_aroundBody26(ajc$this);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final int getSessionFolderID_aroundBody28(InfoStore ajc$this) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The ID comes from the internal store with no check on its value.
            return ajc$this.m_infostore.getSessionFolderID();
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object getSessionFolderID_aroundBody29$advice(InfoStore ajc$this, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            // The ID is boxed because the advice returns Object. getSessionFolderID unboxes it.
            return Conversions.intObject(getSessionFolderID_aroundBody28(ajc$this));
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    /**
     * Looks up the personal category owned by the session's user, found under the fixed parent ID
     * 47.
     */
    private static final ICategory getMyPersonalCategory_aroundBody30(InfoStore ajc$this) throws SDKException {
        QuerySettings query;
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // Capacity 50 only sizes the buffer at the start, as in the favorites lookup.
            StringBuffer whereClause = new StringBuffer(50);
            whereClause.append("SI_PARENTID=");
            whereClause.append(47);
            whereClause.append(" AND SI_OWNERID=");
            // For example, user ID 12 gives "SI_PARENTID=47 AND SI_OWNERID=12".
            whereClause.append(ajc$this.m_secSession.getUserInfo().getUserID());
            // executeQuery fills this collection, so results come back typed as Categories.
            Categories cats = new Categories(null);
            // Requests the same seven properties as the favorites lookup.
            query = new QuerySettings(ajc$this.m_infostore, "CI_INFOOBJECTS", "SI_ID, SI_CUID, SI_NAME, SI_PARENTID, SI_PARENT_CUID, SI_KIND, SI_INSTANCE", whereClause.toString());
            // The cast assumes executeQuery returns a Categories. Any other collection type makes
            // this throw ClassCastException.
            cats = (Categories)query.executeQuery(cats);
            // No size check is made here. What an empty result yields depends on
            // Categories.getCategory.
            return cats.getCategory(0);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object getMyPersonalCategory_aroundBody31$advice(InfoStore ajc$this, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return getMyPersonalCategory_aroundBody30(ajc$this);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    /**
     * Looks up the inbox owned by the session's user, found under the fixed parent ID 48.
     */
    private static final IInbox getMyInbox_aroundBody32(InfoStore ajc$this) throws SDKException {
        QuerySettings query;
        IInfoObjects fldrs;
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // No starting capacity is given here, unlike the favorites and category lookups. The
            // buffer grows as needed.
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("SI_PARENTID=");
            whereClause.append(48);
            whereClause.append(" AND SI_OWNERID=");
            // For example, user ID 12 gives "SI_PARENTID=48 AND SI_OWNERID=12". A null session
            // throws NullPointerException before the query.
            whereClause.append(ajc$this.m_secSession.getUserInfo().getUserID());
            // Also fetches SI_INBOX_USER, which the favorites and category lookups do not request.
            String properties = "SI_ID, SI_CUID, SI_NAME, SI_PARENTID, SI_PARENT_CUID, SI_KIND, SI_INSTANCE, SI_INBOX_USER";
            query = new QuerySettings(ajc$this.m_infostore, "CI_INFOOBJECTS", properties, whereClause.toString());
            fldrs = query.executeQuery();
            // No match is logged and reported as ObjectNotFound.
            if (fldrs.size() == 0) {
                LOG.error("Couldn't get my inbox");
                // As in the favorites lookup, the exception carries an empty message and comes
                // after the log line.
                throw new SDKException.ObjectNotFound("");
            }
            // If several inboxes match, the first one returned is used.
            return (IInbox)fldrs.get(0);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object getMyInbox_aroundBody33$advice(InfoStore ajc$this, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return getMyInbox_aroundBody32(ajc$this);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final IStreamingQuery getStreamingQuery_aroundBody34(InfoStore ajc$this, String query) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // The streaming object comes from the internal store and is returned with no further
            // setup.
            return ajc$this.m_infostore.getStreamingQuerySupport(query);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object getStreamingQuery_aroundBody35$advice(InfoStore ajc$this, String query, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return getStreamingQuery_aroundBody34(ajc$this, query);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    private static final IInfoObjects getRecycleBinObjects_aroundBody36(InfoStore ajc$this, int startPosition, int batchSize, RecycleBinOrder order, RecycleBinFilter filter) throws SDKException {
        LoggingContextAspect.ajc$cflowCounter$0.inc();
        try {
            // Position, batch size, order and filter are forwarded exactly as received.
            return ajc$this.m_infostore.getRecycleBinObjects(startPosition, batchSize, order, filter);
        } finally {
            LoggingContextAspect.ajc$cflowCounter$0.dec();
        }
    }

    private static final Object getRecycleBinObjects_aroundBody37$advice(InfoStore ajc$this, int startPosition, int batchSize, RecycleBinOrder order, RecycleBinFilter filter, LoggingContextAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) throws SDKException {
        String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
        int lastIndex = className.lastIndexOf('.');
        if (lastIndex != -1) {
            lastIndex++;
            className = className.substring(lastIndex);
        }
        String methodName = thisJoinPointStaticPart.getSignature().getName();
        BooleanHolder setBySDK = new BooleanHolder();
        Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
        try {
            return getRecycleBinObjects_aroundBody36(ajc$this, startPosition, batchSize, order, filter);
        } finally {
            TraceHelper.pop(scoper, setBySDK);
        }
    }

    static {
        // Builds one static descriptor per traced public method. The advice reads the scope's
        // class and method names from these descriptors, so each public method must pass the
        // descriptor that names itself.
        Factory factory = new Factory("InfoStore.java", InfoStore.class);
        // The advice reads only the method name and the declaring type name from each signature.
        // The other strings list parameter types, parameter names, exceptions and the return type.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "commit", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.IInfoObjects:", "objects:", "com.dranetor.sdk.exception.SDKException:", "void"), 149);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "commit", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.IInfoObjects:boolean:", "objects:atomic:", "com.dranetor.sdk.exception.SDKException:", "void"), 156);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendTo", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.IInfoObjects:", "objects:", "com.dranetor.sdk.exception.SDKException:", "void"), 280);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deliverToInbox", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.IInfoObjects:", "objects:", "com.dranetor.sdk.exception.SDKException:", "void"), 284);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "find", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "int:com.dranetor.sdk.occa.infostore.SearchPattern:com.dranetor.sdk.occa.infostore.SortType:", "propertySet:searchPattern:sortType:", "com.dranetor.sdk.exception.SDKException:", "com.dranetor.sdk.occa.infostore.IInfoObjects"), 292);
        // Methods with no parameters pass empty strings for both the type list and the name list.
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMyFavoritesFolder", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "", "", "com.dranetor.sdk.exception.SDKException:", "com.dranetor.sdk.plugin.desktop.folder.IFolder"), 324);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSessionFolderID", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "", "", "com.dranetor.sdk.exception.SDKException:", "int"), 555);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMyPersonalCategory", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "", "", "com.dranetor.sdk.exception.SDKException:", "com.torvevia.sdk.plugin.desktop.category.ICategory"), 588);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMyInbox", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "", "", "com.dranetor.sdk.exception.SDKException:", "com.torvevia.sdk.plugin.desktop.inbox.IInbox"), 604);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getStreamingQuery", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "java.lang.String:", "query:", "com.dranetor.sdk.exception.SDKException:", "com.dranetor.sdk.occa.infostore.IStreamingQuery"), 632);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecycleBinObjects", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "int:int:com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinOrder:com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinFilter:", "startPosition:batchSize:order:filter:", "com.dranetor.sdk.exception.SDKException:", "com.dranetor.sdk.occa.infostore.IInfoObjects"), 645);
        // The two commit overloads that take a mode list no exceptions, matching their
        // declarations.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "commit", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.IInfoObjects:boolean:com.dranetor.sdk.occa.infostore.CommitMode:", "objects:atomic:mode:", "", "com.dranetor.sdk.occa.infostore.ICommitResult"), 164);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "commit", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.IInfoObjects:boolean:com.dranetor.sdk.occa.infostore.CommitMode:java.lang.String:", "objects:atomic:mode:renamePattern:", "", "com.dranetor.sdk.occa.infostore.ICommitResult"), 168);
        // getBatchExpiryTimeSeconds and its setter also list no exceptions.
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getBatchExpiryTimeSeconds", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "", "", "", "int"), 176);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setBatchExpiryTimeSeconds", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "int:", "batchExpiryTimeSeconds:", "", "void"), 184);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "query", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "java.lang.String:", "query:", "com.dranetor.sdk.exception.SDKException:", "com.dranetor.sdk.occa.infostore.IInfoObjects"), 212);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "query", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.ICMSQuery:", "query:", "com.dranetor.sdk.exception.SDKException:", "com.dranetor.sdk.occa.infostore.IInfoObjects"), 219);
        // Array types use the JVM descriptor form, so String[] appears as [Ljava.lang.String; and
        // the result array type is written the same way.
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "query", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "[Ljava.lang.String;:", "queries:", "com.dranetor.sdk.exception.SDKException:", "[Lcom.dranetor.sdk.occa.infostore.IInfoObjects;"), 269);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "schedule", "com.dranetor.sdk.occa.infostore.internal.InfoStore", "com.dranetor.sdk.occa.infostore.IInfoObjects:", "objects:", "com.dranetor.sdk.exception.SDKException:", "void"), 276);
        // LOG is assigned last, after all descriptors are built.
        LOG = LoggerManager.getLogger("com.dranetor.sdk.occa.infostore.internal.InfoStore");
    }

    /**
     * Public no-argument constructor required by Externalizable. Both fields stay null until
     * readExternal fills them.
     */
    public InfoStore() {}
}
