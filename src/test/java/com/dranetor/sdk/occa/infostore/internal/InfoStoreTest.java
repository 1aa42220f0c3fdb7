/*
 * Exercises an InfoStore that InfoStoreFactory.makeOCCA builds against a ManagementServer started
 * once for the class, with user 12 as the session's user. All tests share one store and one
 * server, so each test commits its own objects, usually under a fresh parent folder, and asserts
 * only on those or on ids the server already holds: 12 for Administrator, 13 for the favorites
 * folder, 14 for the personal category and 15 for the inbox. commitNew builds a batch of objects
 * and commits it in one call. titles flattens a result to its titles in order, and is public
 * because other test classes import it.
 */
package com.dranetor.sdk.occa.infostore.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICMSQuery;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IFolderPager;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IStreamingQuery;
import com.dranetor.sdk.occa.infostore.SearchPattern;
import com.dranetor.sdk.occa.infostore.SortType;
import com.dranetor.sdk.occa.security.internal.SecuritySession;
import com.dranetor.sdk.plugin.desktop.folder.IFolder;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.uri.IPageResult;
import com.dranetor.sdk.uri.IStatelessPageInfo;
import com.dranetor.sdk.uri.PagingQueryOptions;
import com.torvevia.sdk.plugin.desktop.category.ICategory;
import com.torvevia.sdk.plugin.desktop.inbox.IInbox;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinFilter;
import com.torvevia.sdk.plugin.desktop.recyclebin.RecycleBinOrder;

import standin.ManagementServer;

/**
 * The jobs of InfoStore, through an InfoStore made by its factory against the management-server
 * stand-in started in this JVM.
 */
public class InfoStoreTest {
    /**
     * Started once in start and never shut down in this class, so objects committed by one test
     * stay visible to the tests that run after it.
     */
    private static ManagementServer s_server;
    /**
     * The server's name, used both as the factory's target and as the session's APS.
     */
    private static String s_aps;
    private static IInfoStore s_store;

    @BeforeAll
    static void start() throws Exception {
        s_server = ManagementServer.start(0);
        s_aps = s_server.getName();
        // User 12 is the user whose favorites folder, personal category and inbox
        // theUsersOwnObjects expects.
        s_store = store(12);
    }

    /**
     * The session's three middle strings are empty. Any user id works, but a user other than 12
     * (for example 99) owns none of the seeded personal objects.
     */
    private static IInfoStore store(int userID) throws SDKException {
        return InfoStoreFactory.getFactory().makeOCCA(s_aps, new SecuritySession(s_aps, "", "", "", userID));
    }

    /** Commits new objects of a kind under a parent, named prefix1..prefixN. */
    private static IInfoObjects commitNew(String kind, int parent, String prefix, int n) throws SDKException {
        // All n objects go into one collection and are committed in a single call. For example,
        // kind "Folder", prefix "p" and n=3 give p1, p2 and p3, and the returned collection then
        // holds their IDs.
        IInfoObjects objs = s_store.newInfoObjectCollection();
        for (int i = 1; i <= n; i++) {
            IInfoObject obj = objs.add(kind);
            obj.setTitle(prefix + i);
            obj.setParentID(parent);
        }
        s_store.commit(objs);
        return objs;
    }

    /** The titles of the objects, in order. */
    public static List<String> titles(IInfoObjects objs) {
        List<String> titles = new ArrayList<String>();
        // Each element is cast to IInfoObject, so a collection holding anything else would throw
        // ClassCastException.
        for (Object o : objs) {
            titles.add(((IInfoObject) o).getTitle());
        }
        return titles;
    }

    @Test
    void queriesOneBatchAndFind() throws Exception {
        IInfoObjects users = s_store.query("SELECT SI_ID, SI_NAME, SI_KIND FROM CI_SYSTEMOBJECTS WHERE SI_KIND='User'");
        assertEquals(List.of("Administrator"), titles(users));
        assertEquals(12, ((IInfoObject) users.get(0)).getID());

        // The array form returns one result collection per query string, in the same order. Each
        // object comes back typed by its kind: 13 as a folder and 15 as an inbox.
        IInfoObjects[] both = s_store.query(new String[] { "SELECT * FROM CI_INFOOBJECTS WHERE SI_ID=13",
            "SELECT * FROM CI_INFOOBJECTS WHERE SI_ID=15" });
        assertInstanceOf(IFolder.class, both[0].get(0));
        assertInstanceOf(IInbox.class, both[1].get(0));

        SearchPattern inboxes = new SearchPattern();
        inboxes.setObjectKind("Inbox");
        // Searching from 7 finds inbox 15, and the result carries SI_UPDATE_TS. The same pattern
        // searched from 3 is refused as InvalidArg.
        IInfoObjects found = s_store.find(7, inboxes, new SortType("SI_NAME", true));
        assertEquals(15, ((IInfoObject) found.get(0)).getID());
        assertNotNull(((IInfoObject) found.get(0)).properties().getProperty("SI_UPDATE_TS"));
        assertThrows(SDKException.InvalidArg.class, () -> s_store.find(3, inboxes, null));
    }

    @Test
    void cmsQueryLearnsThePageCount() throws Exception {
        int parent = ((IInfoObject) commitNew("Folder", 0, "Paged root", 1).get(0)).getID();
        // With 25 children and a page size of 10, the pages hold 10, 10 and 5 objects.
        commitNew("Folder", parent, "p", 25);
        ICMSQuery q = s_store.createCMSQuery("SELECT SI_ID, SI_NAME FROM CI_INFOOBJECTS WHERE SI_PARENTID=" + parent);
        q.setPageSize(10);
        int[] sizes = new int[3];
        for (int page = 1; page <= 3; page++) {
            q.setCurrentPageNumber(page);
            sizes[page - 1] = s_store.query(q).size();
            // The page count is only reported as accurate once the last page has been read, so it
            // is false on pages 1 and 2 and true on page 3.
            assertEquals(page == 3, q.isNumPagesAccurate(), "page " + page);
        }
        assertArrayEquals(new int[] { 10, 10, 5 }, sizes);
        assertEquals(3, q.getEstimatedNumPages());
        // Going back to page 2 after the count has been learned keeps the count accurate.
        q.setCurrentPageNumber(2);
        assertEquals(10, s_store.query(q).size());
        assertTrue(q.isNumPagesAccurate());
    }

    @Test
    void streamingLegacyAndUriPaging() throws Exception {
        int parent = ((IInfoObject) commitNew("Folder", 0, "Stream root", 1).get(0)).getID();
        // Five more children than one batch holds, so the stream yields one full batch followed by
        // a batch of 5.
        commitNew("Folder", parent, "s", InternalInfoStore.STREAM_BATCH + 5);
        String query = "SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_PARENTID=" + parent;

        IStreamingQuery stream = s_store.getStreamingQuery(query);
        List<Integer> batches = new ArrayList<Integer>();
        while (stream.hasNext()) {
            batches.add(stream.next().size());
        }
        assertEquals(List.of(InternalInfoStore.STREAM_BATCH, 5), batches);

        // The window holds only 2 rows, while getResultSize still reports how many objects match
        // in total.
        IInfoObjects window = s_store.getPagingQuery().query(query + " ORDER BY SI_NAME", 3, 2);
        assertEquals(2, window.size());
        assertEquals(InternalInfoStore.STREAM_BATCH + 5, window.getResultSize());

        String uri = "query://{" + query + "}";
        // At 50 per page, 3 pages with a last page of 5 objects imply 105 children, so these
        // asserts hold only while STREAM_BATCH is 100.
        IPageResult pages = s_store.getPagingQuery(uri, new PagingQueryOptions(50, 1));
        assertEquals(3, pages.getPageCount());
        int read = 0;
        // Each item yielded by the page result is itself a URI that getStatelessPageInfo accepts.
        // The page sizes must add up to the full child count.
        for (String page : pages) {
            read += s_store.getStatelessPageInfo(page, new PagingQueryOptions(50, 1)).getObjects().size();
        }
        assertEquals(InternalInfoStore.STREAM_BATCH + 5, read);
        IStatelessPageInfo last = s_store.getStatelessPageInfo(uri, new PagingQueryOptions(50, 3));
        assertEquals(5, last.getObjects().size());
        assertThrows(SDKException.InvalidArg.class, () -> s_store.getStatelessPageInfo("folder://x", new PagingQueryOptions(5, 1)));
    }

    @Test
    void pagesOfTopFoldersAndCategories() throws Exception {
        commitNew("Folder", 0, "Top ", 11);
        IFolderPager folders = s_store.getTopFolders();
        int pages = folders.getPageCount();
        // Other tests in this class also commit folders at parent 0, so the test asks for at least
        // two pages rather than an exact count.
        assertTrue(pages >= 2);
        List<String> all = new ArrayList<String>();
        for (int p = 1; p <= pages; p++) {
            IInfoObjects page = folders.getPage(p);
            assertTrue(page.size() <= Pager.PAGE_SIZE);
            for (Object o : page) {
                assertInstanceOf(IFolder.class, o);
                assertEquals(0, ((IInfoObject) o).getParentID());
            }
            all.addAll(titles(page));
        }
        assertTrue(all.containsAll(List.of("Top 1", "Top 11")));

        // The category goes under parent 45; getTopCategories with argument 1 then returns it
        // typed as ICategory, while argument 5 is refused.
        commitNew("Category", 45, "Cat", 1);
        IInfoObjects cats = s_store.getTopCategories(1, null, null).getPage(1);
        assertEquals(List.of("Cat1"), titles(cats));
        assertInstanceOf(ICategory.class, cats.get(0));
        assertThrows(SDKException.InvalidArg.class, () -> s_store.getTopCategories(5, null, null));
    }

    @Test
    void theUsersOwnObjects() throws Exception {
        assertEquals(13, s_store.getMyFavoritesFolder().getID());
        assertEquals(14, s_store.getMyPersonalCategory().getID());
        IInbox inbox = s_store.getMyInbox();
        assertEquals(15, inbox.getID());
        // The inbox records its owner as 12 in SI_INBOX_USER.
        assertEquals(12, inbox.properties().getInt("SI_INBOX_USER"));

        IInfoStore other = store(99);
        // User 99 owns none of these objects, so each of the three lookups fails with
        // ObjectNotFound.
        assertThrows(SDKException.ObjectNotFound.class, other::getMyFavoritesFolder);
        assertThrows(SDKException.ObjectNotFound.class, other::getMyPersonalCategory);
        assertThrows(SDKException.ObjectNotFound.class, other::getMyInbox);
    }

    @Test
    void commitsScheduleSendAndDeliver() throws Exception {
        IInfoObjects objs = commitNew("Folder", 0, "Committed", 1);
        IInfoObject folder = (IInfoObject) objs.get(0);
        assertTrue(folder.getID() > 0);
        // Commit assigns a positive ID and a 23-character CUID.
        assertEquals(23, folder.getCUID().length());
        folder.setTitle("Committed again");
        s_store.commit(objs, true);
        assertEquals(List.of("Committed again"),
            titles(s_store.query("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_ID=" + folder.getID())));

        IInfoObjects twins = s_store.newInfoObjectCollection();
        IInfoObject twin = twins.add("Folder");
        twin.setTitle("Committed again");
        twin.setParentID(0);
        // In RENAME mode the clashing title becomes "Committed again (1)": %1 takes the original
        // title and %2 takes the counter.
        ICommitResult renamed = s_store.commit(twins, false, CommitMode.RENAME, "%1 (%2)");
        assertNull(renamed.getError(0));
        assertEquals(List.of("Committed again (1)"),
            titles(s_store.query("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_ID=" + renamed.getID(0))));

        // Only the second entry has a missing parent, yet with these arguments both entries carry
        // an error. The plain commit of the same collection throws instead of reporting errors.
        IInfoObjects bad = s_store.newInfoObjectCollection();
        bad.add("Folder").setParentID(0);
        bad.add("Folder").setParentID(987654);
        ICommitResult atomic = s_store.commit(bad, true, CommitMode.DEFAULT);
        assertNotNull(atomic.getError(0));
        assertNotNull(atomic.getError(1));
        assertThrows(SDKException.class, () -> s_store.commit(bad));

        // Scheduling and sending each add one instance under the folder, so the folder ends up
        // with 2 children, and the first child is marked SI_INSTANCE.
        s_store.schedule(objs);
        s_store.sendTo(objs);
        IInfoObjects instances = s_store.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_PARENTID=" + folder.getID());
        assertEquals(2, instances.size());
        assertTrue(((IInfoObject) instances.get(0)).properties().getBoolean("SI_INSTANCE"));

        IInfoObjects mail = s_store.newInfoObjectCollection();
        // Delivering a folder whose parent is inbox 15 adds one child there; delivering objs,
        // whose folder sits at parent 0, is refused.
        mail.add("Folder").setParentID(15);
        s_store.deliverToInbox(mail);
        assertEquals(1, s_store.query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_PARENTID=15").size());
        assertThrows(SDKException.class, () -> s_store.deliverToInbox(objs));

        s_store.setBatchExpiryTimeSeconds(42);
        assertEquals(42, s_store.getBatchExpiryTimeSeconds());

        // After the deleted object is committed it leaves both the collection and the server.
        folder.delete();
        s_store.commit(objs);
        assertTrue(objs.isEmpty());
        assertEquals(0, s_store.query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_ID=" + folder.getID()).size());
    }

    @Test
    void scheduleOfANewObjectIsRefused() throws Exception {
        IInfoObjects objs = s_store.newInfoObjectCollection();
        objs.add("Folder");
        // Scheduling an object that was never committed is refused.
        assertThrows(SDKException.class, () -> s_store.schedule(objs));
    }

    @Test
    void sessionFolderAndRecycleBin() throws Exception {
        int folder = s_store.getSessionFolderID();
        assertTrue(folder > 0);
        // Repeated calls return the same session folder.
        assertEquals(folder, s_store.getSessionFolderID());

        IInfoObjects bin = s_store.newInfoObjectCollection();
        // The title takes the collection size after add, so users 12, 7 and 12 give "Bin 12 1",
        // "Bin 7 2" and "Bin 12 3". Filtering by user 12 keeps entries 1 and 3, and page 2 with a
        // page size of 1 holds only "Bin 12 3".
        for (int user : new int[] { 12, 7, 12 }) {
            IInfoObject entry = bin.add("RecycleBin");
            entry.setTitle("Bin " + user + " " + bin.size());
            entry.properties().setProperty("SI_RECYCLED_USERID", user);
        }
        s_store.commit(bin);
        IInfoObjects mine = s_store.getRecycleBinObjects(1, 10, RecycleBinOrder.BY_NAME, new RecycleBinFilter(12));
        assertEquals(List.of("Bin 12 1", "Bin 12 3"), titles(mine));
        assertEquals(List.of("Bin 12 3"), titles(s_store.getRecycleBinObjects(2, 1, RecycleBinOrder.BY_NAME, new RecycleBinFilter(12))));
    }

    @Test
    void clientSideFactories() throws Exception {
        assertTrue(s_store.newInfoObjectCollection().isEmpty());
        IProperties props = s_store.newPropertyCollection();
        props.setProperty("SI_NAME", "x");
        assertEquals("x", props.getString("SI_NAME"));
        // The plug-in manager answers from plug-in info: Inbox has root folder 48, and an unknown
        // kind throws PluginNotFoundAtCMS.
        assertEquals(48, s_store.getPluginMgr().getPluginInfo("Inbox").getRootFolderID());
        assertThrows(SDKException.PluginNotFoundAtCMS.class, () -> s_store.getPluginMgr().getPluginInfo("NoSuchKind"));
    }

    @Test
    void serializesTheHandle() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The store is written with standard Java serialization and read back as an InfoStore. The
        // copy keeps the APS name and still answers for user 12's inbox.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(s_store);
        }
        InfoStore copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (InfoStore) in.readObject();
        }
        assertEquals(s_aps, copy.getSecuritySession().getAPSName());
        assertEquals(15, copy.getMyInbox().getID());
    }
}
