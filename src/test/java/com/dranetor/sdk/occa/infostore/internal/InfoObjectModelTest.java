/*
 * Checks the info-object model on bags alone: relations that record their adds and deletes in the
 * bag, kinds that pick their plugin's class, and the row windows a paged CMS query asks for.
 */
package com.dranetor.sdk.occa.infostore.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgr;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import com.torvevia.sdk.plugin.desktop.inbox.IInbox;

/**
 * The rules of the info-object model: relatives, the kind table and the windows of a paged query.
 */
class InfoObjectModelTest {
    /**
     * Reads an id array from the bag as a list; an absent array reads as empty.
     */
    private static List<Object> ids(PropertyBag bag, String name) {
        PropertyBag ids = (PropertyBag) bag.getProperties(name);
        return ids == null ? List.of() : List.copyOf(new PropertyArrayHelper<Object>(ids, PropertyIDs.SI_TOTAL));
    }

    @Test
    void relativesWriteTheirChangesIntoTheBag() throws Exception {
        PropertyBag bag = new SDKPropertyBag();
        ObjectRelatives rel = new ObjectRelatives();
        rel.initialize(bag, "SI_REL", "SI_ADM_ADD_REL", "SI_ADM_DEL_REL", null, null, false, false, false, true);
        rel.add(5);
        rel.add(6);
        // Adding 5 again is refused with false; then removing 5, added in this session, only drops
        // it from the add list, so nothing reaches the delete list.
        assertFalse(rel.add(5));
        rel.remove(5);
        assertEquals(List.of(6), ids(bag, "SI_REL"));
        assertEquals(List.of(6), ids(bag, "SI_ADM_ADD_REL"));
        assertEquals(List.of(), ids(bag, "SI_ADM_DEL_REL"));

        // Set up again without an add list; clearing then lists every member, the old 6 and the
        // new 7, for deletion.
        rel.initialize(bag, "SI_REL", null, "SI_ADM_DEL_REL", null, null, false, false, false, false);
        rel.add(7);
        rel.clear();
        assertTrue(rel.isEmpty());
        assertEquals(List.of(6, 7), ids(bag, "SI_ADM_DEL_REL"));
    }

    @Test
    void kindsMakeTheClassesOfTheirPlugins() throws Exception {
        InfoObjects objs = new InfoObjects(null);
        IInfoObject inbox = objs.add("Inbox");
        inbox.setTitle("In");
        assertInstanceOf(IInbox.class, inbox);
        assertTrue(((InfoObject) inbox).isNew());
        IInfoObject plain = objs.add("NoPluginKind");
        // A kind with no plugin falls back to plain InfoObject, and such an object cannot be
        // copied.
        assertEquals(InfoObject.class, plain.getClass());

        IInfoObject copy = objs.copy(inbox, 0);
        assertInstanceOf(IInbox.class, copy);
        assertEquals("In", copy.getTitle());
        assertThrows(SDKException.PluginNotFoundAtCMS.class, () -> objs.copy(plain, 0));
        assertEquals(18, new PluginMgr().getPluginInfo("Any.FavoritesFolder").getRootFolderID());
    }

    @Test
    void cmsQueryWindowsKeepTheTopNCap() throws Exception {
        CMSQuery capped = new CMSQuery(null, "SELECT TOP 15 SI_ID FROM CI_INFOOBJECTS", true);
        capped.setPageSize(10);
        capped.setCurrentPageNumber(2);
        // Page 2 of 10 covers rows 11-20, but the capped query stops at 15, with or without the
        // extra row of toStringPlusNext.
        assertEquals("SELECT TOP 11-15 SI_ID FROM CI_INFOOBJECTS", capped.toString());
        assertEquals("SELECT TOP 11-15 SI_ID FROM CI_INFOOBJECTS", capped.toStringPlusNext());

        CMSQuery open = new CMSQuery(null, "select top 15 SI_ID FROM CI_INFOOBJECTS");
        open.setPageSize(10);
        open.setCurrentPageNumber(2);
        // Without the cap, toStringPlusNext asks for 11-21, one row past the page, even beyond TOP
        // 15.
        assertEquals("SELECT TOP 11-21 SI_ID FROM CI_INFOOBJECTS", open.toStringPlusNext());
        open.setCurrentPageNumber(0);
        // Page 0 leaves the statement as written, lower case included; only a SELECT is accepted.
        assertEquals("select top 15 SI_ID FROM CI_INFOOBJECTS", open.toString());
        assertThrows(SDKException.InvalidArg.class, () -> new CMSQuery(null, "DELETE FROM CI_INFOOBJECTS"));
    }
}
