package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStore;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.IntHolder;
import standin.ManagementServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The InfoStore service's query language and commits, through the IDL stub that the service manager hands out.
 */
class QueryLanguageTest
{
   static ManagementServer s_server;
   static InfoStore s_store;
   static int s_parent;

   @BeforeAll
   static void start() throws Exception
   {
      s_server = ManagementServer.start(0);
      s_store = InfoStoreHelper.narrow(ServiceMgrFactory.getServiceMgr().getUnmanagedService("InfoStore",
         new ServerSpec("", "aps", "127.0.0.1:" + s_server.getPort()), ""));
      s_parent = commit(false, "", folder("top", 0))[0].getInt("SI_ID");
      commit(false, "", folder("f1", s_parent), folder("f2", s_parent), folder("f3", s_parent), folder("f4", s_parent), folder("f5", s_parent));
      int f1 = query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_NAME='f1'", null).get(0).getInt("SI_ID");
      int sub = commit(false, "", folder("sub", f1))[0].getInt("SI_ID");
      commit(false, "", folder("leaf", sub));
   }

   @AfterAll
   static void stop()
   {
      s_server.shutdown();
   }

   static PropertyBag folder(String name, int parent)
   {
      PropertyBag bag = new SDKPropertyBag();
      bag.setProperty("SI_KIND", "Folder");
      bag.setProperty("SI_NAME", name);
      bag.setProperty("SI_PARENTID", parent);
      return bag;
   }

   static PropertyBag[] commit(boolean atomic, String pattern, PropertyBag... bags) throws oca_abuse
   {
      property[][] rows = new property[bags.length][];
      for (int i = 0; i < bags.length; i++)
         rows[i] = PropertySeqConverter.toSeq(bags[i]);
      rows = s_store.commit(rows, atomic, pattern);
      PropertyBag[] results = new PropertyBag[rows.length];
      for (int i = 0; i < rows.length; i++)
         results[i] = PropertySeqConverter.toBag(rows[i]);
      return results;
   }

   static List<PropertyBag> query(String query, IntHolder total) throws oca_abuse
   {
      List<PropertyBag> bags = new ArrayList<>();
      for (property[] row : s_store.query(query, total == null ? new IntHolder() : total))
         bags.add(PropertySeqConverter.toBag(row));
      return bags;
   }

   static List<String> names(String query) throws oca_abuse
   {
      List<String> names = new ArrayList<>();
      for (PropertyBag bag : query(query, null))
         names.add(bag.getString("SI_NAME"));
      return names;
   }

   @Test
   void topWindowOrderAndFields() throws Exception
   {
      IntHolder total = new IntHolder();
      List<PropertyBag> rows = query("select TOP 2-3 si_name from ci_infoobjects where SI_PARENTID=" + s_parent + " order by SI_NAME desc", total);
      assertEquals(5, total.value);
      assertEquals("f4", rows.get(0).getString("SI_NAME"));
      assertEquals("f3", rows.get(1).getString("SI_NAME"));
      assertEquals("Folder", rows.get(0).getString("SI_KIND"));
      assertNull(rows.get(0).getString("SI_CUID"));
      assertEquals(List.of("f1", "f2"), names("SELECT TOP 2 * FROM CI_INFOOBJECTS WHERE SI_PARENTID=" + s_parent + " ORDER BY SI_NAME"));
      assertNotNull(query("SELECT static FROM CI_INFOOBJECTS WHERE SI_ID=" + s_parent, null).get(0).getString("SI_CUID"));
   }

   @Test
   void conditions() throws Exception
   {
      assertEquals(List.of("f1", "f3"), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE (SI_NAME='f1' OR SI_NAME IN ('f2', 'F3'))"
         + " AND SI_PARENTID=" + s_parent + " AND SI_NAME != 'f2' ORDER BY SI_NAME ASC"));
      assertEquals(5, names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE DESCENDANTS(\"si_name='Folder Hierarchy'\", \"si_id=" + s_parent + "\", 1)").size());
      assertEquals(List.of("leaf", "sub"), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE Descendents(\"si_name='Folder Hierarchy'\", \"si_name='f1'\")"
         + " ORDER BY SI_NAME"));
      assertEquals(List.of("Administrator"), names("SELECT SI_NAME FROM CI_SYSTEMOBJECTS, CI_APPOBJECTS WHERE SI_ID=12"));
      assertEquals(List.of(), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_ID=12"));
      assertEquals(List.of("Administrator"), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_PARENTID=48 AND SI_OWNERID=12 AND SI_INBOX_USER=12"));
      assertThrows(oca_abuse.class, () -> query("SELECT SI_NAME FROM CI_NOSUCHTABLE", null));
      assertThrows(oca_abuse.class, () -> query("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE (SI_ID=1", null));
      assertThrows(oca_abuse.class, () -> query("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_ID=1 ORDER", null));
   }

   @Test
   void commits() throws Exception
   {
      PropertyBag[] failed = commit(true, "", folder("a", s_parent), folder("b", 999999));
      assertFalse(failed[0].getBoolean("SI_COMMIT_SUCCESS"));
      assertFalse(failed[1].getBoolean("SI_COMMIT_SUCCESS"));
      assertEquals(List.of(), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_NAME='a'"));
      PropertyBag[] done = commit(false, "%1 (%2)", folder("c", s_parent), folder("c", s_parent));
      assertTrue(done[0].getBoolean("SI_COMMIT_SUCCESS"));
      assertNotEquals(done[0].getInt("SI_ID"), done[1].getInt("SI_ID"));
      assertEquals(23, done[0].getString("SI_CUID").length());
      assertEquals(List.of("c", "c (1)"), names("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_NAME IN ('c', 'c (1)') ORDER BY SI_ID"));
   }
}
