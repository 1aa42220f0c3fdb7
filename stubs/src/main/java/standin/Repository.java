package standin;

import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.PropertySeqConverter;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgr;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import org.omg.CORBA.IntHolder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the management server's repository: objects in memory, each a property bag in one of the
 * tables CI_INFOOBJECTS, CI_SYSTEMOBJECTS and CI_APPOBJECTS. Seeded with the system folders 0, 16, 18, 21,
 * 24, 45, 47, 48 and 64 and the user 12 "Administrator" with a favourites folder, a personal category and an
 * inbox, the event folders and an event server. Queries are in the language of Query; commits give new objects an
 * id and a CUID and apply relation edits; the event part raises alerts; the licence part refuses every licence key.
 * The files of an object are kept here too, named in its SI_FILES array, and read back in chunks.
 */
class Repository
{
   static final String INFO = "CI_INFOOBJECTS", SYSTEM = "CI_SYSTEMOBJECTS", APP = "CI_APPOBJECTS";
   private static final Set<String> SYSTEM_KINDS = new HashSet<>(Arrays.asList("User", "UserGroup", "Server"));
   private static final String CUID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

   final Map<Integer, PropertyBag> m_objects = new LinkedHashMap<>();
   final Map<Integer, String> m_tables = new HashMap<>();
   private final Map<Integer, Map<String, byte[]>> m_files = new HashMap<>();
   private final SecureRandom m_random = new SecureRandom();
   private int m_nextID = 1000;

   Repository()
   {
      String[] folders = {"0", "Root Folder", "16", "Servers", "18", "Favorites", "21", "Events", "24", "Licenses",
                          "45", "Categories", "47", "Personal Categories", "48", "Inboxes", "64", "Alert Notifications"};
      for (int i = 0; i < folders.length; i += 2)
         add(SYSTEM, Integer.parseInt(folders[i]), "Folder", folders[i + 1], 0);
      add(SYSTEM, 12, "User", "Administrator", 0);
      add(INFO, 13, "FavoritesFolder", "Administrator", 18);
      add(INFO, 14, "PersonalCategory", "Administrator", 47);
      add(INFO, 15, "Inbox", "Administrator", 48).setProperty("SI_INBOX_USER", 12);
      m_objects.get(21).setProperty("SI_CUID", "AccQcXgPa09ItUYKNpuwo6A");
      add(SYSTEM, 19, "Folder", "User Events", 21).setProperty("SI_CUID", "AbIsTsCwL39FuGEsmkArHdU");
      add(SYSTEM, 20, "Folder", "File and Schedule Events", 21).setProperty("SI_CUID", "Ad33dnu6S31KpxWnUhCvfmI");
      add(SYSTEM, 22, "Folder", "Notification Events", 21).setProperty("SI_CUID", "AUt2YFFFsVJGsoEhK3HHlVs");
      PropertyBag eventServer = add(SYSTEM, 23, "Server", "EventServer", 16);
      eventServer.setProperty("SI_SERVER_KIND", "eventserver");
      eventServer.setProperty("SI_FRIENDLY_NAME", "EventServer");
   }

   private PropertyBag add(String table, int id, String kind, String name, int parent)
   {
      PropertyBag bag = new SDKPropertyBag();
      bag.setProperty("SI_ID", id);
      bag.setProperty("SI_KIND", kind);
      bag.setProperty("SI_NAME", name);
      bag.setProperty("SI_PARENTID", parent);
      bag.setProperty("SI_OWNERID", 12);
      bag.setProperty("SI_INSTANCE", Boolean.FALSE);
      store(table, bag, true);
      return bag;
   }

   /** Files an object: a CUID if it has none, its parent's CUID and the time of the change. */
   private void store(String table, PropertyBag bag, boolean keepCUID)
   {
      if (!keepCUID || bag.getString("SI_CUID") == null)
      {
         StringBuilder cuid = new StringBuilder("A");
         while (cuid.length() < 23)
            cuid.append(CUID_CHARS.charAt(m_random.nextInt(CUID_CHARS.length())));
         bag.setProperty("SI_CUID", cuid.toString());
      }
      PropertyBag parent = m_objects.get(bag.getInt("SI_PARENTID"));
      if (parent != null)
         bag.setProperty("SI_PARENT_CUID", parent.getString("SI_CUID"));
      bag.setProperty("SI_UPDATE_TS", new Date());
      m_objects.put(bag.getInt("SI_ID"), bag);
      m_tables.put(bag.getInt("SI_ID"), table);
   }

   /** Files a management server of a cluster, alive. */
   synchronized void addServer(String name, String cluster, String ior)
   {
      PropertyBag bag = add(SYSTEM, m_nextID++, "Server", name + ".ManagementServer", 16);
      bag.setProperty("SI_SERVER_KIND", "aps");
      bag.setProperty("SI_SERVER_NAME", name);
      bag.setProperty("SI_SERVER_IS_ALIVE", 1);
      bag.setProperty("SI_SERVER_IOR", ior);
      bag.setProperty("SI_CLUSTER_NAME", cluster);
   }

   synchronized int addSessionFolder()
   {
      int id = m_nextID++;
      add(SYSTEM, id, "Folder", "Session " + id, 0);
      return id;
   }

   synchronized property[][] query(String text, IntHolder total) throws oca_abuse
   {
      List<PropertyBag> found = new Query(text, this).run(total);
      property[][] rows = new property[found.size()][];
      for (int i = 0; i < rows.length; i++)
         rows[i] = PropertySeqConverter.toSeq(found.get(i));
      return rows;
   }

   /**
    * Saves the objects: a known SI_ID is updated, another one (or none) is new, unless importing, where an
    * object keeps the id and CUID it brings. A name that a sibling has is renamed by the pattern ("%1" the
    * name, "%2" a count), when there is one; an import takes its pattern from a row that carries
    * SI_INFOSTORE_RENAMING_PATTERN. When atomic and one object fails, none is saved. An update keeps the stored
    * list of the alerts that an event raised.
    */
   synchronized property[][] commit(property[][] rows, boolean atomic, String renamePattern, boolean importing)
   {
      PropertyBag[] bags = new PropertyBag[rows.length];
      String[] errors = new String[rows.length];
      boolean failed = false;
      for (int i = 0; i < rows.length; i++)
      {
         bags[i] = PropertySeqConverter.toBag(rows[i]);
         int id = bags[i].getInt("SI_ID");
         resolveParent(bags[i]);
         applyRelationEdits(bags[i]);
         if (typeOf("LicenseKey").equals(typeOf(bags[i].getString("SI_KIND"))))
            errors[i] = "licence key refused: the licence server accepts no key";
         else if (importing && bags[i].getString("SI_INFOSTORE_RENAMING_PATTERN") != null)
            renamePattern = bags[i].getString("SI_INFOSTORE_RENAMING_PATTERN");
         else if (id > 0 && !importing && !m_objects.containsKey(id))
            errors[i] = "no object " + id;
         else if (bags[i].getProperty("SI_PARENTID") != null && !m_objects.containsKey(bags[i].getInt("SI_PARENTID")))
            errors[i] = "no parent " + bags[i].getInt("SI_PARENTID");
         failed |= errors[i] != null;
      }
      property[][] results = new property[rows.length][];
      for (int i = 0; i < rows.length; i++)
      {
         PropertyBag result = new SDKPropertyBag();
         if (atomic && failed && errors[i] == null)
            errors[i] = "not committed: another object of the batch failed";
         if (errors[i] == null && bags[i].getString("SI_INFOSTORE_RENAMING_PATTERN") == null)
         {
            PropertyBag stored = save(bags[i], importing);
            rename(stored, renamePattern);
            if (stored.getBoolean("SI_TRIGGER_COMMIT"))
               raiseAlert(stored);
            result.setProperty("SI_ID", stored.getInt("SI_ID"));
            result.setProperty("SI_CUID", stored.getString("SI_CUID"));
         }
         result.setProperty("SI_COMMIT_SUCCESS", errors[i] == null);
         if (errors[i] != null)
            result.setProperty("SI_COMMIT_MESSAGE", errors[i]);
         results[i] = PropertySeqConverter.toSeq(result);
      }
      return results;
   }

   private PropertyBag save(PropertyBag bag, boolean importing)
   {
      int id = bag.getInt("SI_ID");
      PropertyBag stored = stored(bag);
      if (stored != null)
      {
         for (Property p : bag.values())
            if (!"SI_EVENT_ALERTNOTIFICATIONS".equals(IDHelper.idToName(p.getID())))
               stored.setProperty(p.getID(), p.getValue());
         store(m_tables.get(id), stored, true);
         return stored;
      }
      if (!importing || id <= 0)
         bag.setProperty("SI_ID", m_nextID++);
      else
         m_nextID = Math.max(m_nextID, id + 1);
      store(SYSTEM_KINDS.contains(bag.getString("SI_KIND")) ? SYSTEM : INFO, bag, importing);
      return bag;
   }

   /** The stored object that a row updates, or null for a row of a new object. */
   private PropertyBag stored(PropertyBag row)
   {
      int id = row.getInt("SI_ID");
      return id > 0 ? m_objects.get(id) : null;
   }

   private void rename(PropertyBag bag, String pattern)
   {
      String name = bag.getString("SI_NAME");
      for (int n = 1; pattern != null && !pattern.isEmpty() && name != null && hasSibling(bag, name); n++)
         name = pattern.replace("%1", bag.getString("SI_NAME")).replace("%2", String.valueOf(n));
      if (name != null)
         bag.setProperty("SI_NAME", name);
   }

   private boolean hasSibling(PropertyBag bag, String name)
   {
      for (PropertyBag other : m_objects.values())
         if (other != bag && other.getInt("SI_PARENTID") == bag.getInt("SI_PARENTID") && name.equals(other.getString("SI_NAME")))
            return true;
      return false;
   }

   /** Makes an instance of each object (schedule, send): a copy under it, with the row's properties. */
   synchronized void makeInstances(property[][] rows) throws oca_abuse
   {
      for (property[] row : rows)
      {
         PropertyBag changes = PropertySeqConverter.toBag(row);
         PropertyBag source = changes.containsKey("SI_ID") ? m_objects.get(changes.getInt("SI_ID")) : null;
         if (source == null)
            throw new oca_abuse("no object " + changes.getInt("SI_ID"));
         PropertyBag instance = (PropertyBag)source.copyBag();
         PropertySeqConverter.fill(row, instance);
         instance.setProperty("SI_ID", m_nextID++);
         instance.setProperty("SI_PARENTID", source.getInt("SI_ID"));
         instance.setProperty("SI_INSTANCE", Boolean.TRUE);
         store(m_tables.get(source.getInt("SI_ID")), instance, false);
      }
   }

   /** Files a copy of each object in the inbox that is its parent. */
   synchronized void deliverToInbox(property[][] rows) throws oca_abuse
   {
      for (property[] row : rows)
      {
         PropertyBag copy = PropertySeqConverter.toBag(row);
         PropertyBag inbox = m_objects.get(copy.getInt("SI_PARENTID"));
         if (inbox == null || !"Inbox".equals(inbox.getString("SI_KIND")))
            throw new oca_abuse("no inbox " + copy.getInt("SI_PARENTID"));
         copy.setProperty("SI_ID", m_nextID++);
         store(INFO, copy, false);
      }
   }

   /** Files the content as a file of the object and names it in the object's SI_FILES array. */
   synchronized void putFile(int id, String name, byte[] content)
   {
      new PropertyArrayHelper<String>((PropertyBag)m_objects.get(id).getProperties("SI_FILES", true), PropertyIDs.SI_TOTAL)
         .add(name);
      m_files.computeIfAbsent(id, k -> new HashMap<>()).put(name, content.clone());
   }

   /** At most size bytes of a file of the object from offset on. */
   synchronized byte[] readFile(int id, String name, int offset, int size) throws oca_abuse
   {
      byte[] content = m_files.getOrDefault(id, new HashMap<>()).get(name);
      if (content == null || offset < 0 || size < 0)
         throw new oca_abuse("no file " + name + " of object " + id);
      int from = Math.min(offset, content.length);
      return Arrays.copyOfRange(content, from, from + Math.min(size, content.length - from));
   }

   /** Deletes the objects and all under them. */
   synchronized void delete(property[][] rows) throws oca_abuse
   {
      Set<Integer> ids = new HashSet<>();
      for (property[] row : rows)
      {
         int id = PropertySeqConverter.toBag(row).getInt("SI_ID");
         if (!m_objects.containsKey(id))
            throw new oca_abuse("no object " + id);
         ids.add(id);
      }
      ids.addAll(descendants(ids, Integer.MAX_VALUE));
      m_objects.keySet().removeAll(ids);
      m_tables.keySet().removeAll(ids);
   }

   /** The ids of the objects under the roots, down to the depth (1: children). */
   Set<Integer> descendants(Set<Integer> roots, int depth)
   {
      Set<Integer> seen = new HashSet<>(roots), found = new HashSet<>();
      Set<Integer> level = roots;
      for (int d = 0; d < depth && !level.isEmpty(); d++)
      {
         Set<Integer> next = new HashSet<>();
         for (PropertyBag bag : m_objects.values())
            if (level.contains(bag.getInt("SI_PARENTID")) && seen.add(bag.getInt("SI_ID")))
               next.add(bag.getInt("SI_ID"));
         found.addAll(next);
         level = next;
      }
      return found;
   }

   /** A row naming its parent by a CUID that is not the stored parent's moves under the object of that CUID. */
   private void resolveParent(PropertyBag bag)
   {
      String cuid = bag.getString("SI_PARENT_CUID");
      PropertyBag stored = stored(bag);
      if (cuid == null || stored != null && cuid.equals(stored.getString("SI_PARENT_CUID")))
         return;
      for (PropertyBag parent : m_objects.values())
         if (cuid.equals(parent.getString("SI_CUID")))
            bag.setProperty("SI_PARENTID", parent.getInt("SI_ID"));
   }

   /**
    * Applies the relation edits of a row, SI_ADM_ADD_x, SI_ADM_DEL_x and SI_ADM_UPD_x (ids to add, remove and
    * keep), to the stored relation SI_x, and puts the result in the row in place of the edits.
    */
   private void applyRelationEdits(PropertyBag bag)
   {
      PropertyBag stored = stored(bag);
      Map<String, Set<Integer>> relations = new HashMap<>();
      for (Property p : new ArrayList<>(bag.values()))
      {
         String name = IDHelper.idToName(p.getID());
         if (name == null || !name.startsWith("SI_ADM_") || name.length() < 12 || !p.isContainer())
            continue;
         String relation = "SI_" + name.substring(11);
         Set<Integer> ids = relations.computeIfAbsent(relation, r -> new LinkedHashSet<>(ids(stored, r)));
         if (name.startsWith("SI_ADM_DEL_"))
            ids.removeAll(ids(bag, name));
         else
            ids.addAll(ids(bag, name));
         bag.removeProperty(p.getID());
      }
      relations.forEach((relation, ids) -> bag.setProperty(relation, array(ids)));
   }

   /**
    * The event part: a commit of an event with SI_TRIGGER_COMMIT files an alert notification under 64 with the
    * trigger's source, viewer URL and messages and the event's importance and window, received by the event's
    * subscribers less the excluded ones when alerts are enabled; the event lists it and forgets the trigger.
    */
   private void raiseAlert(PropertyBag event)
   {
      int id = m_nextID++;
      PropertyBag alert = add(INFO, id, "AlertNotification", event.getString("SI_NAME"), 64);
      alert.setProperty("SI_ALERTNOTIFICATION_EVENT", array(List.of(event.getInt("SI_ID"))));
      alert.setProperty("SI_ALERTNOTIFICATION_EVENTSOURCE",
                        array(event.containsKey("SI_ALERT_SOURCE") ? List.of(event.getInt("SI_ALERT_SOURCE")) : List.of()));
      for (String name : new String[] {"SI_VIEWER_URL", "SI_ALERT_MESSAGES", "SI_ALERT_IMPORTANCE", "SI_ALERT_STARTTIME",
                                       "SI_ALERT_ENDTIME"})
         if (event.containsKey(name))
            alert.setProperty(name, event.getProperty(name).getValue());
      Set<Integer> recipients = new LinkedHashSet<>();
      if (event.getBoolean("SI_ALERT_ENABLED"))
      {
         recipients.addAll(ids(event, "SI_EVENT_SUBSCRIBERS"));
         recipients.removeAll(ids(event, "SI_EVENT_EXCLUDED_SUBSCRIBERS"));
      }
      alert.setProperty("SI_ALERTNOTIFICATION_RECIPIENTS", array(recipients));
      Set<Integer> alerts = new LinkedHashSet<>(ids(event, "SI_EVENT_ALERTNOTIFICATIONS"));
      alerts.add(id);
      event.setProperty("SI_EVENT_ALERTNOTIFICATIONS", array(alerts));
      for (String name : new String[] {"SI_TRIGGER_COMMIT", "SI_ALERT_MESSAGES", "SI_ALERT_SOURCE", "SI_VIEWER_URL",
                                       "SI_TRIGGER_ALERT_RECIPIENTS"})
         event.removeProperty(name);
   }

   /** The ids of an id array (slots "1".."n", count SI_TOTAL) of a bag, if it has one. */
   private static List<Integer> ids(PropertyBag bag, String name)
   {
      PropertyBag array = bag == null ? null : (PropertyBag)bag.getProperties(name);
      return array == null ? List.of() : new PropertyArrayHelper<Integer>(array, PropertyIDs.SI_TOTAL);
   }

   /** The type id of a kind, in any spelling the plug-in manager takes, in its kind table; null for a kind it lacks. */
   static Integer typeOf(String kind)
   {
      try
      {
         return new PluginMgr().getPluginInfo(kind).getType();
      }
      catch (SDKException e)
      {
         return null;
      }
   }

   private static PropertyBag array(Collection<Integer> ids)
   {
      PropertyBag array = new SDKPropertyBag();
      new PropertyArrayHelper<Integer>(array, PropertyIDs.SI_TOTAL).addAll(ids);
      return array;
   }
}
