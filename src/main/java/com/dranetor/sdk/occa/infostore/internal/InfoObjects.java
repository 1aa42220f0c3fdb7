package com.dranetor.sdk.occa.infostore.internal;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgr;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * A collection of info objects. It makes the objects of the kinds it is given: the plug-in manager
 * names the class of a kind, and a kind without a plug-in gives a plain InfoObject.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class InfoObjects extends ArrayList implements IInfoObjects {
    private static final long serialVersionUID = 1L;

    private transient IInternalInfoStore m_store;
    private int m_resultSize;

    public InfoObjects(IInternalInfoStore store) {
        m_store = store;
    }

    public int getResultSize() {
        return m_resultSize;
    }

    void setResultSize(int resultSize) {
        m_resultSize = resultSize;
    }

    public IInfoObject add(String kind) throws SDKException {
        PropertyBag bag = new SDKPropertyBag();
        bag.setProperty(PropertyIDs.SI_KIND, kind);
        IInfoObject obj = make(bag, true);
        add(obj);
        return obj;
    }

    /** A working copy of the source: an object of its kind holding a copy of all its properties, id and CUID included. */
    public IInfoObject copy(IInfoObject source, int copyMode) throws SDKException {
        new PluginMgr().getPluginInfo(source.getKind());
        PropertyBag bag = (PropertyBag) ((PropertyBag) source.properties()).copyBag();
        IInfoObject obj = make(bag, true);
        add(obj);
        return obj;
    }

    /** The object of the bag's kind, loaded with the bag; a new object gets id 0. */
    InfoObject make(PropertyBag bag, boolean isNew) throws SDKException {
        String kind = bag.getString(PropertyIDs.SI_KIND);
        InfoObject obj;
        short type = 0;
        try {
            PluginMgr.PluginInfo info = (PluginMgr.PluginInfo) new PluginMgr().getPluginInfo(kind);
            Constructor<?> ctor = Class.forName(info.getClassName()).getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = (InfoObject) ctor.newInstance();
            type = (short) info.getType();
        } catch (SDKException.PluginNotFoundAtCMS e) {
            obj = new InfoObject();
        } catch (ReflectiveOperationException e) {
            throw SDKException.map(e);
        }
        obj.m_infoStore = m_store;
        ObjectID_Ex id = isNew ? new ObjectID_Ex(0, "")
                : new ObjectID_Ex(bag.getInt(PropertyIDs.SI_ID), bag.getString(PropertyIDs.SI_CUID));
        obj.initialize(m_store == null ? null : m_store.getSecuritySession(), this, id, type);
        obj.load(bag);
        return obj;
    }
}
