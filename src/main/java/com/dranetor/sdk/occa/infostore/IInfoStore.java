/*
 * Public entry to a management server's repository. It offers queries by string, by CMSQuery, in
 * batches, by page, by window and by stream, and commits of object collections. It also offers
 * scheduling, sending and inbox delivery, and lookups of the user's favorites folder, personal
 * category, inbox and recycle bin. A collection from newInfoObjectCollection can be filled with
 * add or copy and then passed to commit.
 */
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.plugin.desktop.folder.IFolder;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.uri.IPageResult;
import com.dranetor.sdk.uri.IStatelessPageInfo;
import com.dranetor.sdk.uri.PagingQueryOptions;
import com.torvevia.sdk.plugin.desktop.category.ICategory;
import com.torvevia.sdk.plugin.desktop.inbox.IInbox;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinFilter;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinOrder;

/**
 * The repository of info objects on a management server: queries, commits and the user's own
 * folders.
 */
public interface IInfoStore {
    IPageResult getPagingQuery(String uri, PagingQueryOptions options) throws SDKException;

    IStatelessPageInfo getStatelessPageInfo(String uri, PagingQueryOptions options) throws SDKException;

    /**
     * This reads a window of an answer, given by a 1-based first position and a count.
     */
    @Deprecated
    IPagingQuery getPagingQuery() throws SDKException;

    void commit(IInfoObjects objects) throws SDKException;

    void commit(IInfoObjects objects, boolean atomic) throws SDKException;

    /**
     * Unlike the two void commits, these two return one ICommitResult entry per object, in the
     * order sent, and declare no checked exception; getError tells which objects failed.
     */
    ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode);

    /**
     * renamePattern is for CommitMode.RENAME, where "%1" stands for the object's name and "%2" for
     * a number.
     */
    ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode, String renamePattern);

    int getBatchExpiryTimeSeconds();

    void setBatchExpiryTimeSeconds(int batchExpiryTimeSeconds);

    /**
     * This collection starts empty; add or copy fills it before a commit.
     */
    IInfoObjects newInfoObjectCollection();

    IProperties newPropertyCollection();

    IPluginMgr getPluginMgr();

    IInfoObjects query(String query) throws SDKException;

    IInfoObjects query(ICMSQuery query) throws SDKException;

    IInfoObjects[] query(String[] queries) throws SDKException;

    void schedule(IInfoObjects objects) throws SDKException;

    void sendTo(IInfoObjects objects) throws SDKException;

    void deliverToInbox(IInfoObjects objects) throws SDKException;

    /**
     * A SearchPattern with a negative parent or a null kind does not filter on that field, and a
     * SortType with a null property gives no order.
     */
    IInfoObjects find(int propertySet, SearchPattern searchPattern, SortType sortType) throws SDKException;

    /**
     * Each page is an IInfoObjects, and page numbers start at 1.
     */
    IFolderPager getTopFolders() throws SDKException;

    IFolderPager getTopFolders(int propertySet, SearchPattern searchPattern, SortType sortType) throws SDKException;

    IFolder getMyFavoritesFolder() throws SDKException;

    int getSessionFolderID() throws SDKException;

    ICategoryPager getTopCategories(int propertySet, SearchPattern searchPattern, SortType sortType) throws SDKException;

    ICategory getMyPersonalCategory() throws SDKException;

    IInbox getMyInbox() throws SDKException;

    /**
     * The cursor hands out batches of IInfoObjects for as long as hasNext is true.
     */
    IStreamingQuery getStreamingQuery(String query) throws SDKException;

    ICMSQuery createCMSQuery(String initQuery) throws SDKException;

    IInfoObjects getRecycleBinObjects(int startPosition, int batchSize, RecycleBinOrder order, RecycleBinFilter filter) throws SDKException;
}
