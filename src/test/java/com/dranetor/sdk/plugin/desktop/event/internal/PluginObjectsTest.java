/*
 * Exercises the Event, AlertNotification, LicenseKey and RecycleBin plug-in objects: each object
 * is built through an InfoStore, committed, then read back and checked. read queries
 * ci_infoobjects and ci_systemobjects together, so it finds an object kept in either table, and it
 * returns null once the object is gone. add and newEvent build uncommitted objects, each in a
 * fresh collection; commit puts one object into a new collection, commits it and returns the same
 * instance so callers can chain getID. recycle builds a recycle-bin entry the way a server would
 * leave one, and Store stands in as the migration store that updateInfoObject takes.
 */
package com.dranetor.sdk.plugin.desktop.event.internal;

import static com.dranetor.sdk.occa.infostore.internal.InfoStoreTest.titles;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CePropertyID;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.InfoObject;
import com.dranetor.sdk.occa.infostore.internal.InfoStoreFactory;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgr;
import com.dranetor.sdk.occa.security.internal.SecuritySession;
import com.dranetor.sdk.plugin.desktop.event.CeEvents;
import com.dranetor.sdk.plugin.desktop.event.IEvent;
import com.dranetor.sdk.plugin.desktop.licensekey.ILicenseKey;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.alertnotification.IAlertNotification;
import com.torvevia.sdk.plugin.desktop.common.IAlertDeliveryConfigurations;
import com.torvevia.sdk.plugin.desktop.common.IMigrationStore;
import com.torvevia.sdk.plugin.desktop.common.IMigrationUpdateResult;
import com.torvevia.sdk.plugin.desktop.recyclebin.IRecycleBinObject;

import standin.ManagementServer;

/**
 * The jobs of the Event, LicenseKey, AlertNotification and RecycleBin plug-ins, on objects read
 * from and committed to the management-server stand-in started in this JVM.
 */
class PluginObjectsTest {
    private static ManagementServer s_server;
    private static IInfoStore s_store;

    @BeforeAll
    static void start() throws Exception {
        s_server = ManagementServer.start(0);
        String aps = s_server.getName();
        s_store = InfoStoreFactory.getFactory().makeOCCA(aps, new SecuritySession(aps, "", "", "", 12));
    }


    private static IInfoObject read(int id) throws SDKException {
        // Querying both tables lets one helper find events and alerts as well as objects held in
        // system objects; when nothing matches it returns null rather than throwing.
        IInfoObjects objs = s_store.query("select * from ci_infoobjects, ci_systemobjects where si_id=" + id);
        return objs.isEmpty() ? null : (IInfoObject) objs.get(0);
    }

    private static <T extends IInfoObject> T commit(T obj) throws SDKException {
        IInfoObjects objs = s_store.newInfoObjectCollection();
        // The object is added to a new collection even if it was committed before, so the same
        // instance can be committed many times.
        objs.add(obj);
        s_store.commit(objs);
        return obj;
    }

    private static IInfoObject add(String kind, String name, int parent) throws SDKException {
        IInfoObject obj = s_store.newInfoObjectCollection().add(kind);
        obj.setTitle(name);
        obj.setParentID(parent);
        return obj;
    }

    private static IEvent newEvent(String name, int type) throws SDKException {
        IEvent ev = (IEvent) s_store.newInfoObjectCollection().add("Event");
        ev.setEventName(name);
        ev.setEventType(type);
        return ev;
    }

    @Test
    void eventMadeEditedAndCommittedMovesToItsTypesFolder() throws Exception {
        IEvent ev = newEvent("Nightly load", CeEvents.USER);
        ev.setAlertEnabled(true);
        // An importance of 30 is refused as InvalidArg, while 75 here and 25 in trigger are
        // accepted.
        assertThrows(SDKException.InvalidArg.class, () -> ev.setAlertImportance(30));
        ev.setAlertImportance(75);
        ev.setNotificationStartTime(new Date(1000));
        ev.setNotificationEndTime(new Date(2000));
        ev.setNotificationTimeZone(5);
        ev.setNotificationTimeZoneName("Europe/Paris");
        ev.setNotificationSendEmail(true);
        ((IEventInternal) ev).setSchedulableFlag(true);
        commit(ev);

        IEvent back = (IEvent) read(ev.getID());
        assertEquals(19, back.getParentID()); // the user-event folder, found by its CUID
        // The event was added as "Event", but once committed it reports the object type of the
        // UserEvent plug-in.
        assertEquals(new PluginMgr().getPluginInfo("UserEvent").getType(), ((InfoObject) back).getObjType());
        assertEquals("Nightly load", back.getEventName());
        assertEquals(75, back.getAlertImportance());
        assertEquals(new Date(1000), back.getNotificationStartTime());
        assertEquals(new Date(2000), back.getNotificationEndTime());
        assertEquals(5, back.getNotificationTimeZone());
        assertEquals("Europe/Paris", back.getNotificationTimeZoneName());
        assertTrue(back.isNotificationSendEmail() && back.isAlertEnabled());

        back.setEventName("Nightly load 2");
        commit(back);
        assertEquals("Nightly load 2", ((IEvent) read(ev.getID())).getEventName());
        // Only si_name is selected here. After renaming and committing, the type and the
        // importance still read back unchanged, so committing a partly loaded event keeps the
        // properties it did not load.
        IEvent partial = (IEvent) s_store.query("select si_name from ci_infoobjects, ci_systemobjects where si_id="
                + ev.getID()).get(0);
        partial.setEventName("Nightly load 3");
        commit(partial);
        IEvent renamed = (IEvent) read(ev.getID());
        assertEquals(List.of(CeEvents.USER, 75), List.of(renamed.getEventType(), renamed.getAlertImportance()));
        // A FILE event is placed in folder 20, whereas a USER event goes to 19.
        assertEquals(20, read(commit(newEvent("File arrives", CeEvents.FILE)).getID()).getParentID());

        IEvent untyped = (IEvent) s_store.newInfoObjectCollection().add("Event");
        // An event whose type was never set is refused on commit.
        assertThrows(SDKException.class, () -> commit(untyped));
    }

    @Test
    void typedView() throws Exception {
        IEvent ev = (IEvent) read(commit(newEvent("Typed", CeEvents.FILE)).getID());
        // The view is typed by the event type and shares its state with ev: a rename through the
        // view shows on ev, the view returns itself as its own interface, and changing the type to
        // NOTIFICATION switches the view.
        Object view = ev.getEventInterface();
        assertTrue(view instanceof FileEvent);
        ((IEvent) view).setEventName("Renamed through the view");
        assertEquals("Renamed through the view", ev.getEventName());
        assertSame(view, ((FileEvent) view).getEventInterface());
        ev.setEventType(CeEvents.NOTIFICATION);
        assertTrue(ev.getEventInterface() instanceof NotificationEvent);
    }

    @Test
    void subscriptionsExclusionsAndDeliveryOverride() throws Exception {
        IEvent ev = newEvent("Subscribed", CeEvents.USER);
        // The subscription and exclusion collections are live, so adding to them or removing from
        // them here is what gets committed.
        ev.getAlertSubscriptions().addAll(List.of(12, 40, 41));
        ev.getExcludedSubscribers().add(41);
        commit(ev);

        IEvent back = (IEvent) read(ev.getID());
        assertEquals(Set.of(12, 40, 41), new HashSet<Integer>(back.getAlertSubscriptions()));
        assertEquals(Set.of(41), new HashSet<Integer>(back.getExcludedSubscribers()));
        back.getAlertSubscriptions().remove(40);
        back.getExcludedSubscribers().clear();
        commit(back);
        back = (IEvent) read(ev.getID());
        assertEquals(Set.of(12, 41), new HashSet<Integer>(back.getAlertSubscriptions()));
        assertTrue(back.getExcludedSubscribers().isEmpty());

        assertFalse(back.hasAlertDeliveryConfigurationOverride());
        // The override starts absent. Disabling both email and inbox is refused with
        // UnexpectedValue, while enabling the inbox again lets the commit through and creates the
        // override.
        IProperties config = back.properties().getProperties(PropertyIDs.SI_ALERT_DELIVERY_CONFIG);
        config.getProperties("SI_EMAIL", true).setProperty("SI_ENABLED", false);
        config.getProperties("SI_INBOX", true).setProperty("SI_ENABLED", false);
        // back is reassigned later, so the lambda needs this separate effectively final reference.
        IEvent both = back;
        assertThrows(SDKException.UnexpectedValue.class, () -> commit(both));
        config.getProperties("SI_INBOX").setProperty("SI_ENABLED", true);
        commit(back);

        back = (IEvent) read(ev.getID());
        assertTrue(back.hasAlertDeliveryConfigurationOverride());
        IAlertDeliveryConfigurations override = back.getAlertDeliveryConfigurationOverride();
        assertTrue(override.getInboxConfiguration().isEnabled());
        assertFalse(override.getEmailConfiguration().isEnabled());
        back.removeAlertDeliveryConfigurationOverride();
        commit(back);
        assertFalse(((IEvent) read(ev.getID())).hasAlertDeliveryConfigurationOverride());
    }

    @Test
    void eventSource() throws Exception {
        IEvent ev = newEvent("Sourced", CeEvents.FILE);
        ev.setEventSourceID(13);
        commit(ev);
        IEvent back = (IEvent) read(ev.getID());
        assertEquals(13, back.getEventSourceID());
        back.setEventSourceID(14);
        commit(back);
        assertEquals(14, ((IEvent) read(ev.getID())).getEventSourceID());
        // A new event whose source was never set throws PropertyNotFound instead of returning a
        // default.
        assertThrows(SDKException.PropertyNotFound.class, () -> newEvent("No source", CeEvents.USER).getEventSourceID());
    }

    @Test
    void removalAfterAnEarlierCommitOfTheSameObjectIsKept() throws Exception {
        IEvent ev = newEvent("Edited twice", CeEvents.USER);
        ev.getAlertSubscriptions().addAll(List.of(12, 40));
        commit(ev);
        // The second commit of the same instance must carry the removal of 40, not just the
        // earlier additions.
        ev.getAlertSubscriptions().remove(40);
        commit(ev);
        assertEquals(Set.of(12), new HashSet<Integer>(((IEvent) read(ev.getID())).getAlertSubscriptions()));
    }

    /** A triggered event with subscribers, one excluded, and default messages; its alert. */
    private static IAlertNotification trigger() throws Exception {
        // Subscribers 12, 40 and 41 with 41 excluded, so the alert's recipients must come out as
        // {12, 40}.
        IEvent ev = newEvent("Triggered", CeEvents.USER);
        ev.setAlertEnabled(true);
        ev.setAlertImportance(25);
        ev.setNotificationStartTime(new Date(1000));
        ev.setNotificationEndTime(new Date(5000));
        ev.getAlertSubscriptions().addAll(List.of(12, 40, 41));
        ev.getExcludedSubscribers().add(41);
        ev.getDefaultAlertMessages().add("Data loaded");
        commit(ev);

        IEvent back = (IEvent) read(ev.getID());
        // The trigger source and viewer URL are set after trigger() yet still reach the alert, so
        // the alert takes its values from the event as committed.
        back.trigger();
        back.setTriggerEventSourceID(13);
        back.setTriggerEventViewerURL("viewer?id=13");
        commit(back);

        Set<Integer> alerts = ((IEvent) read(ev.getID())).getAlertNotifications();
        assertEquals(1, alerts.size());
        IAlertNotification alert = (IAlertNotification) read(alerts.iterator().next());
        // Exactly one alert is filed, under folder 64, and it points back at the event.
        assertEquals(64, alert.getParentID());
        assertEquals(ev.getID(), alert.getEventID());
        return alert;
    }

    @Test
    void triggerYieldsAnAlertNotification() throws Exception {
        IAlertNotification alert = trigger();
        assertEquals(List.of("Data loaded"), alert.getMessages());
        assertEquals(25, alert.getAlertImportance());
        assertEquals(13, alert.getEventSourceID());
        assertEquals("viewer?id=13", alert.getEventSourceViewerURL());
        assertEquals(new Date(1000), alert.getNotificationEventstartTime());
        assertEquals(new Date(5000), alert.getNotificationEventendTime());
        assertEquals(Set.of(12, 40), new HashSet<Integer>(alert.getRecipients()));
    }

    @Test
    void triggerFiresOnceAndTheEventListsItsAlerts() throws Exception {
        IEvent ev = (IEvent) read(trigger().getEventID());
        ev.setEventName("Fired again");
        ev.trigger();
        commit(ev);
        ev.setEventName("Renamed after firing");
        commit(ev);
        Set<Integer> filed = new HashSet<Integer>();
        // Alerts named "Triggered" are left out of the count. The fresh firing must add exactly
        // one alert for this event, and the later commit without trigger() must not add another.
        for (Object o : s_store.query("select * from ci_infoobjects where si_kind='AlertNotification' and si_name!='Triggered'")) {
            if (((IAlertNotification) o).getEventID() == ev.getID()) {
                filed.add(((IInfoObject) o).getID());
            }
        }
        assertEquals(1, filed.size());
        assertTrue(((IEvent) read(ev.getID())).getAlertNotifications().containsAll(filed));
    }

    @Test
    void receivedAlertAndItsRecipients() throws Exception {
        IAlertNotification alert = trigger();
        // The message list refuses insertion by index, while the recipient set can be edited and
        // the edit is committed.
        assertThrows(UnsupportedOperationException.class, () -> alert.getMessages().add(0, "inserted"));
        alert.getRecipients().remove(40);
        commit(alert);
        IAlertNotification back = (IAlertNotification) read(alert.getID());
        assertEquals(Set.of(12), new HashSet<Integer>(back.getRecipients()));
        assertEquals(List.of("Data loaded"), back.getMessages());
    }

    @Test
    void migrationFromAnOlderVersion() throws Exception {
        IEvent ev = newEvent("Old file event", CeEvents.FILE);
        ev.properties().setProperty(CePropertyID.SI_PARENT_FOLDER, 22);
        // SI_PARENT_FOLDER and a qualified server name in SI_FEATURES make the event look as an
        // older version left it. Migration must move it to folder 22, set FileEvent as its
        // specific kind, and keep only the part of the server name after the dot.
        ev.properties().getProperties(CePropertyID.SI_FEATURES, true).setProperty(PropertyIDs.SI_SERVER, "OldHost.EventServer");
        commit(ev);
        Event old = (Event) read(ev.getID());
        assertEquals(Set.of("AccQcXgPa09ItUYKNpuwo6A"), old.getTopLevelFolderCUIDs(1300, Locale.ROOT));

        Map<String, Set<String>> rights = new HashMap<String, Set<String>>();
        rights.put("6/", Set.of("view", "edit"));
        // This set must be mutable, because setGranted adds into it and a Set.of set would throw
        // UnsupportedOperationException.
        rights.put("1/Event", new HashSet<String>(Set.of("edit")));
        old.updateInfoObject(1300, null, null, new Store(rights), Locale.ROOT);
        commit(old);

        IEvent back = (IEvent) read(ev.getID());
        assertEquals(22, back.getParentID());
        assertEquals("FileEvent", back.properties().getString(PropertyIDs.SI_SPECIFIC_KIND));
        assertEquals("EventServer", back.properties().getProperties(CePropertyID.SI_FEATURES).getString(PropertyIDs.SI_SERVER));
        // After migration, "1/Event" holds the same scopes as "6/", view and edit.
        assertEquals(Set.of("view", "edit"), rights.get("1/Event"));

        // with no stored parent folder, an event left in the generic event folder moves to its type's folder
        Event generic = (Event) read(commit(newEvent("Old user event", CeEvents.USER)).getID());
        generic.setParentID(21);
        generic.properties().setProperty(PropertyIDs.SI_PARENT_CUID, "AccQcXgPa09ItUYKNpuwo6A");
        generic.updateInfoObject(1300, null, null, new Store(new HashMap<String, Set<String>>()), Locale.ROOT);
        assertEquals("AbIsTsCwL39FuGEsmkArHdU", generic.properties().getString(PropertyIDs.SI_PARENT_CUID));
    }

    /** The migration program's store: one principal whose rights are kept by "baseId/kind". */
    private static class Store implements IMigrationStore, IMigrationStore.IUnifiedExplicitPrincipal {
        private final Map<String, Set<String>> m_rights;

        Store(Map<String, Set<String>> rights) {
            m_rights = rights;
        }

        public IMigrationUpdateResult newUpdateResultInstance() {
            // Any error reported during the update fails the test immediately.
            return e -> fail(e);
        }

        public IUnifiedExplicitPrincipals wrapExplicitPrincipals(int srcVersion, IInfoObject object) {
            // The store itself is the only explicit principal handed to the migration.
            return () -> List.<IUnifiedExplicitPrincipal>of(this).iterator();
        }

        public IUnifiedRight getRight(int baseId, String kind, boolean owner) {
            // Both an owner request and an unknown key give null. Because addRight goes through
            // getRight, it also returns null for an owner.
            final Set<String> scopes = owner ? null : m_rights.get(baseId + "/" + kind);
            return scopes == null ? null : new IUnifiedRight() {
                public Set<String> getGrantedScopes() {
                    return scopes;
                }

                public Set<String> getScopes() {
                    return scopes;
                }

                public void setGranted(Set<String> granted, boolean isGranted) {
                    // Scopes are added whether isGranted is true or false.
                    scopes.addAll(granted);
                }
            };
        }

        public IUnifiedRight addRight(int baseId, String kind, boolean owner, Set<String> scopes) {
            // An empty set is created only if the key is missing. The scopes argument is never
            // stored.
            m_rights.computeIfAbsent(baseId + "/" + kind, k -> new HashSet<String>());
            return getRight(baseId, kind, owner);
        }
    }

    @Test
    void sendListener() throws Exception {
        IEvent ev = newEvent("Sent", CeEvents.USER);
        // Listener type 1 is absent. The type 2 hooks can run on an uncommitted event without
        // stopping its later commit.
        assertNull(((Event) ev).getInfoObjectEventListener(1));
        ((Event) ev).getInfoObjectEventListener(2).processResourcesWhichShouldBePreEditedBeforeSend();
        ((Event) ev).getInfoObjectEventListener(2).processResourcesWhichShouldBePostEditedAfterReceive();
        assertTrue(commit(ev).getID() > 0);
    }

    @Test
    void licenceKeyDetailsLimitsAndTheRefusedKey() throws Exception {
        ILicenseKey lk = (ILicenseKey) s_store.newInfoObjectCollection().add("LicenseKey");
        // A new license key starts under parent 24 before any commit.
        assertEquals(24, lk.getParentID());
        IProperties p = lk.properties();
        p.setProperty(PropertyIDs.SI_PRODUCT_NAME, 3);
        p.getProperties(PropertyIDs.SI_PRODUCT_ML_NAME, true).setProperty("fr", "Produit");
        p.setProperty(PropertyIDs.SI_PRODUCT_VERSION, 14);
        p.setProperty(PropertyIDs.SI_LICENSE_COUNT, 25);
        p.setProperty(PropertyIDs.SI_EXPIRY_DATE, new Date(86400000L));
        p.setProperty(PropertyIDs.SI_LANGUAGE, 1);
        p.setProperty(PropertyIDs.SI_ROLE_BASED, true);
        IProperties info = p.getProperties(PropertyIDs.SI_LICENSE_INFO, true);
        info.setProperty(PropertyIDs.SI_ENABLE_PUBLISHING, true);
        info.setProperty(PropertyIDs.SI_BI_VIEWER_USERS, 5);
        info.setProperty(PropertyIDs.SI_BI_ANALYST_USERS, 2);
        assertEquals(3, lk.getProductName());
        // The multilingual name is found under "fr" for Locale.FRANCE, and language value 1 reads
        // back as Locale.FRENCH.
        assertEquals("Produit", lk.getMultilingualProductName(Locale.FRANCE));
        assertEquals(14, lk.getProductVersion());
        // Product level reads 0 when it was never set.
        assertEquals(0, lk.getProductLevel());
        assertEquals(25, lk.getLicenseCount());
        assertEquals(new Date(86400000L), lk.getExpiryDate());
        assertEquals(Locale.FRENCH, lk.getLanguage());
        assertTrue(lk.isRoleBased() && lk.isPublishingEnabled());
        // With no recipient limit set, the limit reads as Integer.MAX_VALUE; once
        // SI_PUBLICATION_RECIPIENT_LIMIT is set, that value is read instead.
        assertEquals(Integer.MAX_VALUE, lk.getPublicationRecipientLimit());
        info.setProperty(PropertyIDs.SI_PUBLICATION_RECIPIENT_LIMIT, 100);
        assertEquals(100, lk.getPublicationRecipientLimit());
        assertEquals(5, lk.getNumBIViewers());
        assertEquals(2, lk.getNumBIAnalysts());

        lk.setLicenseKey("not a key");
        // setLicenseKey stores the key text as the title.
        assertEquals("not a key", lk.getTitle());
        SDKException refused = assertThrows(SDKException.class, () -> commit(lk));
        assertTrue(refused.getMessage().contains("licence key refused"));
        // The refused commit leaves no LicenseKey object behind in either table.
        assertTrue(s_store.query("select * from ci_infoobjects, ci_systemobjects where si_kind='LicenseKey'").isEmpty());
        // The same kind spelled differently is refused on commit as well.
        IInfoObject otherSpelling = s_store.newInfoObjectCollection().add("Vendor.licensekey");
        assertThrows(SDKException.class, () -> commit(otherSpelling));
    }

    /** Folders as a server would have left them: a recycled tree under a bin entry. */
    private static IRecycleBinObject recycle(int previousParent, List<Object> pathNamesAndIds, String... mainNames)
            throws SDKException {
        // The entry is committed first so that it has an ID to use as the recycled folders'
        // parent.
        IRecycleBinObject entry = (IRecycleBinObject) add("RecycleBin", "Bin entry", 0);
        commit(entry);
        IProperties prev = entry.properties().getProperties("SI_PREVIOUS_PARENTID", true);
        for (int i = 0; i < mainNames.length; i++) {
            IInfoObject main = add("Folder", mainNames[i], entry.getID());
            main.properties().setProperty("SI_RECYCLED_OBJECT", true);
            commit(main);
            // Each main folder gets three children titled "<main> child 1" to "<main> child 3",
            // all marked SI_RECYCLED_OBJECT.
            for (int c = 1; c <= 3; c++) {
                IInfoObject child = add("Folder", mainNames[i] + " child " + c, main.getID());
                child.properties().setProperty("SI_RECYCLED_OBJECT", true);
                commit(child);
            }
            // The previous-parent bags are keyed "1", "2" and so on, one for each main folder.
            IProperties bag = prev.getProperties(String.valueOf(i + 1), true);
            bag.setProperty(PropertyIDs.SI_ID, main.getID());
            bag.setProperty(PropertyIDs.SI_PARENTID, previousParent);
            IProperties path = bag.getProperties("SI_PARENTID_PATH", true);
            // The list alternates names and IDs. For example ("Bin home", home, "Root Folder", 0)
            // makes two steps, and SI_TOTAL is set to 2.
            for (int j = 0; j < pathNamesAndIds.size(); j += 2) {
                IProperties step = path.getProperties(String.valueOf(j / 2 + 1), true);
                step.setProperty(PropertyIDs.SI_NAME, pathNamesAndIds.get(j));
                step.setProperty(PropertyIDs.SI_ID, pathNamesAndIds.get(j + 1));
            }
            path.setProperty(PropertyIDs.SI_TOTAL, pathNamesAndIds.size() / 2);
            if (i == 0) {
                // Only the first main folder is recorded as the entry's main recycled object.
                entry.properties().setProperty("SI_RECYCLED_OBJECT_ID", main.getID());
            }
        }
        prev.setProperty(PropertyIDs.SI_TOTAL, mainNames.length);
        entry.properties().setProperty("SI_RECYCLED_OBJKIND", "Folder");
        entry.properties().setProperty("SI_RECYCLED_USERID", 12);
        entry.properties().setProperty("SI_RECYCLED_USERNAME", "Administrator");
        entry.properties().setProperty("SI_RECYCLED_OWNERID", 12);
        // The entry is committed again with all of its bags and then read back fresh.
        return (IRecycleBinObject) read(commit(entry).getID());
    }

    @Test
    void recycleBinEntryInspectedAndBrowsed() throws Exception {
        int home = commit(add("Folder", "Bin home", 0)).getID();
        IRecycleBinObject entry = recycle(home, List.of("Bin home", home, "Root Folder", 0), "Old reports");
        assertEquals("Folder", entry.getMainRecycledObjectType());
        assertEquals(12, entry.getUserIdRecycled());
        assertEquals("Administrator", entry.getUserNameRecycled());
        assertEquals(12, entry.getMainRecycledObjectOwnerId());
        int main = entry.getMainRecycledObjectId();
        assertEquals("Old reports", entry.getMainRecycledObject().getTitle());

        // The arguments (main, 2, 3) return children 2 and 3 out of 3. The arguments (3, 5) return
        // only child 3, and a first argument of 0 is refused.
        IInfoObjects page = entry.getRecycledObjectChildren(main, 2, 3);
        assertEquals(List.of("Old reports child 2", "Old reports child 3"), titles(page));
        assertEquals(3, page.getResultSize());
        assertEquals(List.of("Old reports child 3"), titles(entry.getAllRecycledChildren(3, 5)));
        assertThrows(SDKException.InvalidArg.class, () -> entry.getAllRecycledChildren(0, 2));
    }

    @Test
    void restoredIntoTheFolderThatReplacedAGoneParent() throws Exception {
        int top = commit(add("Folder", "Projects", 0)).getID();
        int gone = commit(add("Folder", "Reports", top)).getID();
        IRecycleBinObject entry = recycle(gone, List.of("Reports", gone, "Projects", top), "Doc A", "Doc B");
        IInfoObject goneFolder = read(gone);
        goneFolder.delete();
        commit(goneFolder);
        // A new folder with the same name under the same parent takes the place of the deleted
        // one. restore must put Doc A and Doc B into it, remove the entry, and clear
        // SI_RECYCLED_OBJECT on the children.
        int again = commit(add("Folder", "Reports", top)).getID();

        int mainA = entry.getMainRecycledObjectId();
        entry.restore();
        assertNull(read(entry.getID()));
        IInfoObjects restored = s_store.query("select * from ci_infoobjects where si_parentid=" + again);
        assertEquals(Set.of("Doc A", "Doc B"), new HashSet<String>(titles(restored)));
        for (Object o : s_store.query("select * from ci_infoobjects where si_parentid=" + mainA)) {
            assertFalse(((IInfoObject) o).properties().getBoolean("SI_RECYCLED_OBJECT"));
        }
    }

    @Test
    void restoredToAnotherFolderWithItsNameTaken() throws Exception {
        int home = commit(add("Folder", "Home", 0)).getID();
        int other = commit(add("Folder", "Elsewhere", 0)).getID();
        // Doc C already exists in the target folder, so the restored copy comes back renamed "Doc
        // C restored (1)".
        commit(add("Folder", "Doc C", other));
        IRecycleBinObject entry = recycle(home, List.of("Home", home, "Root Folder", 0), "Doc C");
        entry.restoreTo(other);
        IInfoObject moved = read(entry.getMainRecycledObjectId());
        assertEquals(other, moved.getParentID());
        assertEquals("Doc C restored (1)", moved.getTitle());
        assertNull(read(entry.getID()));

        int gone = commit(add("Folder", "Gone home", 0)).getID();
        IRecycleBinObject pair = recycle(gone, List.of("Gone home", gone, "Root Folder", 0), "Doc E", "Doc F");
        IInfoObject goneFolder = read(gone);
        goneFolder.delete();
        commit(goneFolder);
        // Doc E and Doc F clash with nothing in the target folder, so they keep their titles, even
        // though their previous parent is gone.
        pair.restoreTo(other);
        assertEquals(Set.of("Doc C", "Doc C restored (1)", "Doc E", "Doc F"), new HashSet<String>(
                titles(s_store.query("select * from ci_infoobjects where si_parentid=" + other))));
    }

    @Test
    void recycleBinEntryDeleted() throws Exception {
        int home = commit(add("Folder", "Trash home", 0)).getID();
        IRecycleBinObject entry = recycle(home, List.of("Trash home", home, "Root Folder", 0), "Doc D");
        // Committing the deletion of the entry also removes its main recycled object.
        entry.delete();
        commit(entry);
        assertNull(read(entry.getID()));
        assertNull(read(entry.getMainRecycledObjectId()));
    }
}
