/*
 * Exports info objects, then keeps exporting the dependencies they reveal until none remain.
 * addObjects runs exportAll over the given objects, then calls getDependencies repeatedly; each
 * call drains up to 1000 pending CUIDs that have not been exported and queries them from the info
 * store. exportAll copies each object and resolves its external IDs. It writes the object's FRS
 * files to the binary destination when enabled, then hands the object to the subclass's export(),
 * which adds newly found CUIDs to the shared dependency set. Per-object errors go to the options'
 * callback, or are thrown when no callback is set. The exported and pending CUID sets persist
 * across addObjects calls until close().
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.IExportCallback;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.nio.IBinaryDataDest;
import com.torvevia.sdk.plugin.desktop.common.IExternalReferences;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IFile;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.IStreamingDownloadFile;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The exporter exports InfoObjects together with their dependencies and FRS files.
 * 
 */
public abstract class Exporter {

    // logger
    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.sdk.biar.internal.XMLExporter");

    public static final long version = 1400L;

    /**
     * Upper bound on CUIDs per dependency query; getDependencies stops collecting at this size and
     * leaves the rest in m_dependencies for the next round.
     */
    private static final int EXPORT_BATCH_SIZE = 1000;

    //
    // instance fields
    //

    private final IInfoStore m_infoStore;
    private final IEnterpriseSession m_session;
    private final ExportOptions m_options;
    private final XSDManager m_xsdMgr;
    private final IBinaryDataDest m_binDest;

    /**
     * CUIDs whose export() call returned normally; exportAll uses it to skip repeats and
     * getDependencies uses it to drop dependencies already written.
     */
    private final Set<String> m_exportedCuids = new HashSet<String>();

    /**
     * Pending dependency CUIDs, filled by the subclass's export() through the reference passed to
     * it and drained by getDependencies.
     */
    private final Set<String> m_dependencies = new HashSet<String>();

    /**
     * One resolver over the same info store is shared by external-ID resolution and every export()
     * call.
     */
    private final IDResolver m_resolver;

    /**
     * Maps a shared document ID and file locale to the CUID whose files in that locale were written
     * first. Later objects with the same shared document get link files to them instead. close() does
     * not touch this map.
     */
    private final Map<String, String> m_exportedSharedFiles = new HashMap<String, String>();

    //
    // Constructors
    //
    public Exporter(IEnterpriseSession session, IInfoStore infoStore, XSDManager xsdMgr, ExportOptions options, IBinaryDataDest dest) throws XSDException {
        m_infoStore = infoStore;
        m_session = session;
        m_xsdMgr = xsdMgr;
        m_options = options;
        m_resolver = new IDResolver(m_infoStore);
        m_binDest = dest;
    }

    //
    // Public methods
    //

    abstract public void finish() throws XSDException;

    /**
     * Adds more content to be exported.
     * 
     * @param infoObjects Objects to be exported
     * @param ids IDs of successfully processed objects
     * @throws XSDException for any errors during export
     */
    public void addObjects(IInfoObjects infoObjects, Set<Integer> ids) throws XSDException {
        addObjects(infoObjects.iterator(), ids);
    }

    /**
     * Adds InfoObjects which are retrieved via an iterator, followed by their dependencies.
     * 
     * @param itr iterator over InfoObjects to be exported
     * @param ids IDs of successfully processed objects
     * @throws XSDException for any errors during export
     */
    public void addObjects(Iterator<? extends IInfoObject> itr, Set<Integer> ids) throws XSDException {
        // Exporting a batch can add new dependencies, so the loop only ends when getDependencies
        // finds nothing left to query.
        exportAll(itr, ids);

        IInfoObjects deps;
        while ((deps = getDependencies()) != null) {
            exportAll(deps.iterator(), ids);
        }
    }

    /**
     * Clears the exported CUIDs and pending dependencies.
     * 
     * @throws XSDException for any errors while closing
     */
    public void close() throws XSDException {
        m_exportedCuids.clear();
        m_dependencies.clear();
    }

    protected abstract void export(IEnterpriseSession session, IInfoStore infoStore, IInfoObject obj, XSDManager fileMgr, IDResolver resolver, Set<String> dependencies, ExportOptions options)
            throws XSDException;

    //
    // Private methods
    //
    private IInfoObjects getDependencies() throws XSDException {
        try {
            HashSet<String> depBatch = new HashSet<String>();

            Iterator<String> depIt = m_dependencies.iterator();
            // Every visited CUID is removed whether it is kept or not, so excluded or already
            // exported CUIDs are dropped for good. For example, 2500 new pending CUIDs with
            // nothing added in between give batches of 1000, 1000 and 500.
            while (depIt.hasNext() && depBatch.size() < EXPORT_BATCH_SIZE) {
                final String depCuid = depIt.next();
                if (!m_exportedCuids.contains(depCuid) && shouldExportDependency(depCuid)) {
                    depBatch.add(depCuid);
                }
                depIt.remove();
            }

            // A batch below the limit means the iterator ran out, so m_dependencies is now empty
            // and null ends the loop in addObjects.
            if (depBatch.size() == 0) {
                return null;
            } else {
                // "*" requests all properties for the batched CUIDs.
                return QueryHelper.queryByCuid(m_infoStore, "*", depBatch);
            }
        } catch (SDKException e) {
            throw new XSDException.CESDKException(e);
        }
    }

    private void exportAll(Iterator<? extends IInfoObject> itr, Set<Integer> ids) throws XSDException {

        for (; itr.hasNext(); ) {
            IInfoObject origObj = itr.next();
            final int objId = origObj.getID();

            try {
                // The CUID and kind lookups are guarded, so a lookup failure only turns those log
                // fields into "null" instead of failing the object.
                if (LOG.isInfoEnabled()) {
                    String cuid;
                    String kind;
                    try {
                        cuid = origObj.getCUID();
                        kind = origObj.properties().getString(PropertyIDs.SI_KIND);
                    } catch (SDKException e) {
                        cuid = "null";
                        kind = "null";
                    }
                    LOG.info("Exporting InfoObject: " + origObj.getTitle() + " (" + objId + ") (" + cuid + ") - " + kind);
                }

                IInfoObject obj;
                // Objects skipped here by CUID, by parent CUID or as repeats reach neither
                // success() nor failure() and are not added to ids.
                try {
                    // Skip this fixed CUID
                    if (origObj.getCUID().equals("AXNWWTizCNNBrOt2AVUPfyE"))
                        continue;

                    // Skip these parent cuids because they aren't exported to biar.
                    String parentCUID = origObj.getParentCUID();
                    if (parentCUID.equals("AdOUe77Fi0pGl_B_jDkxh_c") || parentCUID.equals("AYYjM86wh3BFpIxkt4m0XBc")
                            || parentCUID.equals("AX7dVpEMMhxCgyFoCMDXUJY")) {
                        continue;
                    }

                    // Cannot export the the same cuid twice
                    if (m_exportedCuids.contains(origObj.getCUID())) {
                        continue;
                    }

                    // Work on a copy of the object and carry over the last successful
                    // instance ID and last run time from the original object.
                    IInfoObjects copies = m_infoStore.newInfoObjectCollection();
                    // export() receives the copy rather than origObj. The last successful instance
                    // ID and last run time are set on the copy from the original when the original
                    // has them.
                    obj = copies.copy(origObj, 0);
                    IProperty lastSIProp = origObj.properties().getProperty(PropertyIDs.SI_LAST_SUCCESSFUL_INSTANCE_ID);
                    if (lastSIProp != null) {
                        obj.properties().setProperty(PropertyIDs.SI_LAST_SUCCESSFUL_INSTANCE_ID, lastSIProp.getValue());
                    }
                    IProperty lastRunTime = origObj.properties().getProperty(PropertyIDs.SI_LAST_RUN_TIME);
                    if (lastRunTime != null) {
                        obj.properties().setProperty(PropertyIDs.SI_LAST_RUN_TIME, lastRunTime.getValue());
                    }
                } catch (SDKException e) {
                    // A missing plugin falls back to exporting the original object. Any other SDK
                    // error becomes CreateObjectException, which reaches the outer handlers.
                    if (e instanceof SDKException.PluginNotFoundAtCMS) {
                        // no plugin available, so use the original object as is
                        obj = origObj;
                    } else {
                        throw new XSDException.CreateObjectException(e);
                    }
                }

                // resolve external IDs
                if (obj instanceof IExternalReferences) {
                    ((IExternalReferences) obj).resolveExternalIDs(m_resolver);
                }

                // Files are written before export(), so a file error skips export() and leaves the
                // CUID unrecorded.
                if (m_options.isIncludeFRSFiles()) {
                    exportFiles(obj);
                }

                export(m_session, m_infoStore, obj, m_xsdMgr, m_resolver, m_dependencies, m_options);

                // The CUID is recorded only after export() returns, so a failed object is not
                // treated as exported.
                m_exportedCuids.add(obj.getCUID());

                success(objId);
                // ids is filled only when output IDs are enabled and a set was supplied.
                if (m_options.isOutputIDs() && ids != null) {
                    ids.add(objId);
                }
            } catch (SDKException sdke) {
                failure(objId, new XSDException.CESDKException(sdke));
            } catch (SDKRuntimeException sdke) {
                failure(objId, new XSDException.CESDKRuntimeException(sdke));
            } catch (XSDException.RecoverableFRSError rfrse) {
                // A recoverable FRS error is rewrapped around its SDK cause and passed to
                // failure(). With no callback, failure() throws; the error is then only logged
                // when logFRSErrors is set, and the loop moves on to the next object, otherwise it
                // propagates.
                XSDException rewrapped = new XSDException.CESDKException(rfrse.getFRSError());
                try {
                    failure(objId, rewrapped);
                } catch (XSDException xsde) {
                    if (m_options.isLogFRSErrors()) {
                        LOG.warn(rewrapped);
                    } else {
                        throw rewrapped;
                    }
                }
            } catch (IOException ioe) {
                // I/O errors abort the whole export instead of going to the callback.
                throw new XSDException.InputOutputException(ioe);
            } catch (RuntimeException e) {
                failure(objId, new XSDException.UnexpectedExportException(e));
            } catch (Error e) {
                failure(objId, new XSDException.UnexpectedExportException(e));
            } catch (XSDException.XSDFatalException e) {
                throw e;
            } catch (XSDException e) {
                failure(objId, e);
            }
        }
    }

    /**
     * Dependencies in the fixed CUID-to-ID map, or equal to either listed CUID, are never queried.
     */
    private boolean shouldExportDependency(String CUID) {
        return !Constants.s_fixedCUIDToID.containsKey(CUID) && !"AZVXOgKIBEdOkiXzUuybja4".equals(CUID) && !"AWcPjwbDdBxPoXPBOUCsKkk".equals(CUID);
    }

    private void success(int id) {
        IExportCallback cb = m_options.getCallback();
        if (cb != null) {
            cb.onSuccess(id);
        }
    }

    /**
     * Without a callback the first failure is thrown and stops the export. With one, the error is
     * adapted to BIARException and exportAll continues with the next object.
     */
    private void failure(int id, XSDException cause) throws XSDException {
        IExportCallback cb = m_options.getCallback();
        if (cb == null) {
            throw cause;
        }
        cb.onFailure(id, BIARException.adapt(cause));
    }

    /**
     * Exports the FRS files of objects that have them.
     * 
     * @param obj InfoObject which should be processed
     * @throws IOException if writing a file fails
     */
    private void exportFiles(IInfoObject obj) throws IOException, XSDException {
        try {
            // do nothing if object contains no files
            if (m_options.isIncludeFRSFiles() && obj.properties().get(InfoObjectPropertyList.files_i) != null) {
                // pending instances are skipped
                if (!InfoObjectHelper.isPendingInstance(obj)) {
                    // Multilingual objects are exported once per file locale plus an added
                    // "SOURCE" locale, skipping locales without files. Other objects pass a null
                    // locale, so their names carry no locale segment.
                    if (((IInternalInfoObject) obj).isMultilingualFiles()) {
                        List<Locale> fileLocales = obj.getFileLocales();
                        fileLocales.add(new Locale("SOURCE"));
                        for (Locale loc : fileLocales) {
                            final String locStr = loc.toString();
                            IFiles files = InfoObjectHelper.getFilesForLocale(locStr, obj, IInfoObject.LocaleOption.DEFAULT);
                            if (files != null) {
                                exportFilesForLocale(obj, files, locStr);
                            }
                        }
                    } else {
                        exportFilesForLocale(obj, obj.getFiles(), null);
                    }
                }
            }
        } catch (SDKException e) {
            throw new XSDException.CESDKException(e);
        }
    }

    private void exportFilesForLocale(IInfoObject obj, IFiles files, String fileLocale) throws SDKException, XSDException, IOException {
        // An empty file list writes nothing and registers no shared-document key.
        if (files.size() > 0) {
            String cuid = obj.getCUID();
            int sharedDoc = getSharedDoc(obj);
            // 0 means no shared document. Otherwise the first object with a given shared document
            // writes its files of a locale, and each later one gets one link file per file pointing
            // to them.
            if (sharedDoc != 0) {
                // Each locale is keyed separately; shared document 42 gives "42/EN" for English
                // files and "42/null" for non-multilingual ones.
                String sharedDocKey = sharedDoc + "/" + fileLocale;
                String linkTo = m_exportedSharedFiles.get(sharedDocKey);
                if (linkTo != null) {
                    // One link is written per file of this object, and link i points to file i of
                    // the first object.
                    exportLinks(linkTo, cuid, files.size(), fileLocale);
                } else {
                    writeFiles(cuid, files, fileLocale);
                    m_exportedSharedFiles.put(sharedDocKey, cuid);
                }
            } else {
                writeFiles(cuid, files, fileLocale);
            }
        }
    }

    private void writeFiles(String cuid, List<? extends IFile> files, String fileLocale) throws IOException, XSDException {
        for (int i = 0; i < files.size(); i++) {
            // For CUID "Abc" and locale "en", the first file becomes "Abc.EN.001".
            String fileName = Files.getNthLocalFilename(cuid, i + 1, fileLocale);
            OutputStream out = m_binDest.getOutputStream(fileName);
            try {
                // The file is streamed chunk by chunk, and closeFile runs even if a write fails.
                IStreamingDownloadFile downloadStream = ((IRemoteFile) files.get(i)).getStreamingDownloadFile(0);
                downloadStream.openFile();
                try {
                    while (downloadStream.hasNextChunk()) {
                        byte[] chunk = downloadStream.nextChunk();
                        out.write(chunk, 0, chunk.length);
                    }
                } finally {
                    downloadStream.closeFile();
                }
            } catch (SDKException sdke) {
                // With logFRSErrors set, the error is logged and raised as RecoverableFRSError,
                // which exportAll can reduce to a warning; otherwise it is a plain CESDKException.
                if (m_options.isLogFRSErrors()) {
                    LOG.error("Unable to open FRS file '" + fileName + "' for object with CUID '" + cuid + ".  This object will not be exported, but the export will continue.", sdke);
                    throw new XSDException.RecoverableFRSError(sdke);
                } else {
                    throw new XSDException.CESDKException(sdke);
                }
            } finally {
                out.close();
            }
        }
    }

    private void exportLinks(String linkTo, String linkFrom, int n, String fileLocale) throws IOException, XSDException {
        for (int i = 0; i < n; i++) {
            String fileName = Files.getNthLinkName(linkFrom, i + 1, fileLocale);
            Writer writer = null;
            try {
                // A link file holds, in UTF-8, the local filename of the target object's file with
                // the same index and locale.
                writer = new OutputStreamWriter(m_binDest.getOutputStream(fileName), "UTF-8");
                writer.write(Files.getNthLocalFilename(linkTo, i + 1, fileLocale));
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private int getSharedDoc(IInfoObject obj) throws SDKException {
        // only the first shared doc is used
        IProperties sharedDocProp = obj.properties().getProperties(PropertyIDs.SI_SHARED_DOC);
        // A non-null SI_SHARED_DOC bag whose size is not 1 is parsed as relatives and its first ID
        // returned; otherwise 0 means no shared document.
        if (sharedDocProp != null && sharedDocProp.size() != 1) {
            ObjectRelatives sharedDocs = new ObjectRelatives();
            sharedDocs.initialize(PropertyIDs.SI_SHARED_DOC, obj.properties(), false, false);
            return sharedDocs.iterator().next().intValue();
        }
        return 0;
    }
}
