/*
 * The internal repository client under IInfoStore. It also yields its session through
 * IInfoStoreSecurity. It is Serializable, so objects that hold it in a field that is not
 * transient, such as InfoObject's m_infoStore, can be serialized with it. Most methods mirror
 * IInfoStore's. importObjectsWithResult and deleteNow add import that keeps ids and deletion at
 * once; InfoObject.deleteNow passes its own id to deleteNow.
 */
package com.dranetor.sdk.occa.infostore.internal;

import java.io.Serializable;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IPagingQuery;
import com.dranetor.sdk.occa.infostore.IStreamingQuery;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.properties.IProperties;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinFilter;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinOrder;

/**
 * The client of the management server's repository, under the public InfoStore.
 */
public interface IInternalInfoStore extends IInfoStoreSecurity, Serializable {
    IPluginMgr getPluginMgr();

    IPagingQuery getPagingQuery() throws SDKException;

    void commit(IInfoObjects objects) throws SDKException;

    void commit(IInfoObjects objects, boolean atomic) throws SDKException;

    /**
     * As in IInfoStore, these report each object's outcome in the result and declare no checked
     * exception.
     */
    ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode);

    ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode, String renamePattern);

    int getBatchExpiryTimeSeconds();

    void setBatchExpiryTimeSeconds(int batchExpiryTimeSeconds);

    IInfoObjects newInfoObjectCollection();

    IProperties newPropertyCollection();

    IInfoObjects query(String query) throws SDKException;

    IInfoObjects[] query(String[] queries) throws SDKException;

    void schedule(IInfoObjects objects) throws SDKException;

    void sendTo(IInfoObjects objects) throws SDKException;

    void deliverToInbox(IInfoObjects objects) throws SDKException;

    int getSessionFolderID() throws SDKException;

    /**
     * The name differs from IInfoStore.getStreamingQuery, but the return type is the same
     * IStreamingQuery.
     */
    IStreamingQuery getStreamingQuerySupport(String query) throws SDKException;

    IInfoObjects getRecycleBinObjects(int startPosition, int batchSize, RecycleBinOrder order, RecycleBinFilter filter) throws SDKException;

    /** Imports the objects, keeping their ids, and tells how each fared. */
    ICommitResult importObjectsWithResult(IInfoObjects objects) throws SDKException;

    /** Deletes the object on the server at once. */
    void deleteNow(int id) throws SDKException;
}
