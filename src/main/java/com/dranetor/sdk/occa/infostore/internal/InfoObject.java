package com.dranetor.sdk.occa.infostore.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFile;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * An info object: its property bag, its session and the store it came from. The plug-in manager
 * picks the subclass from the object's kind; an object of a kind without a plug-in is of this
 * class.
 */
public class InfoObject implements IInfoObject, IInternalInfoObject, Serializable {
    private static final long serialVersionUID = 1L;

    private static final Integer SI_FILES = PropertyIDs.define("SI_FILES");
    /** The object type, kept in the bag once it differs from its plug-in's, so that a commit stores it. */
    private static final Integer SI_OBTYPE = PropertyIDs.define("SI_OBTYPE");
    /** The names of the relation edits that a commit sends once. */
    private static final Pattern RELATION_EDIT = Pattern.compile("SI_ADM_(ADD|DEL|UPD)_.*");

    protected ISecuritySession m_session;
    private PropertyBag m_props = new SDKPropertyBag();
    private transient IInfoObjects m_collection;
    IInternalInfoStore m_infoStore;
    private int m_objType;
    private boolean m_new;
    boolean m_deleted;

    /** An id of 0 makes a new object, without an id until the next commit creates it on the server. */
    public void initialize(ISecuritySession session, IInfoObjects collection, ObjectID_Ex id, short type) throws SDKException {
        m_session = session;
        m_collection = collection;
        m_objType = type;
        m_new = id.id == 0;
        if (!m_new) {
            m_props.setProperty(PropertyIDs.SI_ID, Integer.valueOf(id.id));
        }
        if (id.cuid != null && id.cuid.length() > 0) {
            m_props.setProperty(PropertyIDs.SI_CUID, id.cuid);
        }
    }

    /**
     * Takes the properties the server holds; they win over the defaults initialize set. A bag that
     * initialize made takes the server's contents in place, as a plug-in may hold on to it.
     */
    void load(PropertyBag bag) {
        for (Property p : bag.values()) {
            PropertyBag into = (PropertyBag) m_props.getProperties(p.getID());
            if (into != null && p.isContainer()) {
                into.values().clear();
                for (Property q : p.getPropertyBag().values()) {
                    into.setProperty(q.getID(), q.getValue(), q.getFlags());
                }
            } else {
                m_props.setProperty(p.getID(), p.getValue(), p.getFlags());
            }
        }
    }

    /** The object is on the server now, under this id, and the relation edits it sent are applied. */
    void committed(int id, String cuid) {
        m_new = false;
        m_props.values().removeIf(p -> RELATION_EDIT.matcher(String.valueOf(PropertyIDs.idToName(p.getID()))).matches());
        m_props.setProperty(PropertyIDs.SI_ID, Integer.valueOf(id));
        if (cuid != null && cuid.length() > 0) {
            m_props.setProperty(PropertyIDs.SI_CUID, cuid);
        }
    }

    public IProperties properties() {
        return m_props;
    }

    public IProperty getProperty(Object id) {
        return m_props.getProperty(id);
    }

    public void setProperty(Object id, Object value) {
        m_props.setProperty(id, value);
    }

    public boolean isNew() {
        return m_new;
    }

    public int getObjType() {
        return m_props.getProperty(SI_OBTYPE) != null ? m_props.getInt(SI_OBTYPE) : m_objType;
    }

    public void setObjType(int type) {
        m_props.setProperty(SI_OBTYPE, Integer.valueOf(type));
    }

    public int getID() {
        return m_props.getInt(PropertyIDs.SI_ID);
    }

    public String getCUID() {
        return m_props.getString(PropertyIDs.SI_CUID);
    }

    public String getTitle() {
        return m_props.getString(PropertyIDs.SI_NAME);
    }

    public void setTitle(String title) {
        m_props.setProperty(PropertyIDs.SI_NAME, title);
    }

    public String getKind() {
        return m_props.getString(PropertyIDs.SI_KIND);
    }

    public int getParentID() {
        return m_props.getInt(PropertyIDs.SI_PARENTID);
    }

    public void setParentID(int parentID) {
        m_props.setProperty(PropertyIDs.SI_PARENTID, Integer.valueOf(parentID));
    }

    /** The parent's CUID, or "" for an object without one. */
    public String getParentCUID() {
        String cuid = m_props.getString(PropertyIDs.SI_PARENT_CUID);
        return cuid == null ? "" : cuid;
    }

    public IInternalInfoStore getInfoStore() {
        return m_infoStore;
    }

    /** Runs before the object is sent in a commit. */
    protected void prepareCommit() throws SDKException {
    }

    /**
     * Relatives write their additions and removals into the bag when they are made, so nothing is
     * left to do for them at commit.
     */
    protected void processObjectRelatives(Set relatives) throws SDKException {
    }

    /** The relation helpers of the object; none here. */
    public Set getObjectRelatives() {
        return Collections.EMPTY_SET;
    }

    /** The listener for a request type (2: commit); none here. */
    public IInfoObjectEventListener getInfoObjectEventListener(int type) {
        return null;
    }

    public Locale getFallbackLocale() {
        return Locale.getDefault();
    }

    public void delete() {
        m_deleted = true;
    }

    /** Deletes the object on the server at once. */
    public void deleteNow() throws SDKException {
        m_infoStore.deleteNow(getID());
    }

    public void useAsDelegate(IInternalInfoObject target) {
        InfoObject t = (InfoObject) target;
        m_session = t.m_session;
        m_props = t.m_props;
        m_collection = t.m_collection;
        m_infoStore = t.m_infoStore;
        m_objType = t.m_objType;
        m_new = t.m_new;
    }

    /** Files kept once per locale; these objects keep one set of files. */
    public boolean isMultilingualFiles() {
        return false;
    }

    public List<Locale> getFileLocales() throws SDKException {
        return new ArrayList<Locale>();
    }

    /** The files named in the SI_FILES array. */
    public IFiles getFiles() throws SDKException {
        Files files = new Files();
        PropertyBag bag = (PropertyBag) m_props.getProperties(SI_FILES);
        if (bag != null) {
            for (Object name : new PropertyArrayHelper<Object>(bag, PropertyIDs.SI_TOTAL)) {
                files.add(new RemoteFile(m_session, getID(), String.valueOf(name)));
            }
        }
        return files;
    }

    private static class Files extends ArrayList<IFile> implements IFiles {
        private static final long serialVersionUID = 1L;
    }
}
