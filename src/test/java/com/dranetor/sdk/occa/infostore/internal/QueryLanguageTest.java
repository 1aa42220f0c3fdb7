/*
 * Checks the repository's query language through InfoStore.query: TOP windows, ORDER BY, field
 * selection, AND, OR, IN and !=, the DESCENDANTS hierarchy function, several tables in FROM, and
 * parse errors. start builds a tree once: "top" at the root, f1 to f5 under it, and f1/sub/leaf
 * below f1. commit makes one folder; names runs a query and returns the titles in result order.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.security.internal.SecuritySession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.ManagementServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The query language of the management server's repository, through an InfoStore made by its factory
 * against the stand-in started in this JVM.
 */
class QueryLanguageTest
{
   static ManagementServer s_server;
   static IInfoStore s_store;
   /**
    * The ID of "top", which is the parent of f1 to f5.
    */
   static int s_parent;

   @BeforeAll
   static void start() throws Exception
   {
      s_server = ManagementServer.start(0);
      String aps = s_server.getName();
      s_store = InfoStoreFactory.getFactory().makeOCCA(aps, new SecuritySession(aps, "", "", "", 12));
      s_parent = commit(0, "top").getID();
      IInfoObject f1 = commit(s_parent, "f1");
      for (String name : new String[]{"f2", "f3", "f4", "f5"})
         commit(s_parent, name);
      // The inner call makes "sub" under f1 and the outer call makes "leaf" under sub.
      commit(commit(f1.getID(), "sub").getID(), "leaf");
   }


   static IInfoObject commit(int parent, String name) throws SDKException
   {
      IInfoObjects objs = s_store.newInfoObjectCollection();
      IInfoObject folder = objs.add("Folder");
      folder.setTitle(name);
      folder.setParentID(parent);
      s_store.commit(objs);
      // The same object that was committed is returned, so callers can read the ID that the commit
      // assigned to it.
      return folder;
   }

   static List<String> names(String query) throws SDKException
   {
      List<String> names = new ArrayList<>();
      for (Object o : s_store.query(query))
         names.add(((IInfoObject)o).getTitle());
      return names;
   }

   @Test
   void topWindowOrderAndFields() throws Exception
   {
      // Sorted descending, the children are f5, f4, f3, f2, f1, and TOP 2-3 picks the second and
      // third of them, f4 and f3. getResultSize still counts all 5 matches.
      IInfoObjects rows = s_store.query("select TOP 2-3 si_name from ci_infoobjects where SI_PARENTID=" + s_parent + " order by SI_NAME desc");
      assertEquals(5, rows.getResultSize());
      assertEquals("f4", ((IInfoObject)rows.get(0)).getTitle());
      assertEquals("f3", ((IInfoObject)rows.get(1)).getTitle());
      assertEquals("Folder", ((IInfoObject)rows.get(0)).getKind());
      // When only si_name is selected the kind still comes back but the CUID does not. Selecting
      // "static" at 355 brings the CUID back.
      assertNull(((IInfoObject)rows.get(0)).getCUID());
      assertEquals(List.of("f1", "f2"), names("SELECT TOP 2 * FROM CI_INFOOBJECTS WHERE SI_PARENTID=" + s_parent + " ORDER BY SI_NAME"));
      assertNotNull(((IInfoObject)s_store.query("SELECT static FROM CI_INFOOBJECTS WHERE SI_ID=" + s_parent).get(0)).getCUID());
   }

   @Test
   void conditions() throws Exception
   {
      // 'F3' in the IN list matches f3, so this string comparison ignores case, and the !=
      // condition removes f2.
      assertEquals(List.of("f1", "f3"), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE (SI_NAME='f1' OR SI_NAME IN ('f2', 'F3'))"
         + " AND SI_PARENTID=" + s_parent + " AND SI_NAME != 'f2' ORDER BY SI_NAME ASC"));
      // A depth of 1 returns only the 5 direct children of top. Without a depth, the Descendents
      // spelling returns both levels below f1, sub and leaf.
      assertEquals(5, names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE DESCENDANTS(\"si_name='Folder Hierarchy'\", \"si_id=" + s_parent + "\", 1)").size());
      assertEquals(List.of("leaf", "sub"), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE Descendents(\"si_name='Folder Hierarchy'\", \"si_name='f1'\")"
         + " ORDER BY SI_NAME"));
      // With two tables in FROM, user 12 is found in system objects. Queried in CI_INFOOBJECTS
      // alone, the same ID matches nothing.
      assertEquals(List.of("Administrator"), names("SELECT SI_NAME FROM CI_SYSTEMOBJECTS, CI_APPOBJECTS WHERE SI_ID=12"));
      assertEquals(List.of(), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_ID=12"));
      // An unknown table, an unclosed parenthesis and a dangling ORDER each throw.
      assertThrows(SDKException.class, () -> s_store.query("SELECT SI_NAME FROM CI_NOSUCHTABLE"));
      assertThrows(SDKException.class, () -> s_store.query("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE (SI_ID=1"));
      assertThrows(SDKException.class, () -> s_store.query("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_ID=1 ORDER"));
   }

   @Test
   void aRefusalNamesItsReason()
   {
      // The message ends with the rest of the query from the point where reading stopped,
      // including its leading space, and non-ASCII text comes through unchanged.
      SDKException e = assertThrows(SDKException.class, () -> s_store.query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_NAME < '東京'"));
      assertTrue(e.getMessage().endsWith("cannot read the query at:  < '東京'"), e.getMessage());
   }
}
