/*
 * The table is loaded once, at construction: with no property set it stays empty, lines with fewer
 * than seven fields are skipped, and a bad date makes construction fail. Query windows are
 * inclusive and parsed strictly; a bad date sets errString and leaves results unset. Active-report
 * counts skip create rows, group them by object id, and sort by count descending, with ties kept
 * in first-seen order. Each such row reports the fields of its group's latest row.
 * numActiveReports is the uncapped case with no kind filter. The created-report listing keeps
 * create rows of the listed kinds, oldest first unless sorting is "desc".
 */
package standin;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ.AuditQPOA;
import org.omg.CORBA.StringHolder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the management server's audit query service. It counts from the audit table that it is
 * given: a UTF-8 file named by the system property "standin.audit.table", one row a line, tab-separated:
 * time (MM/dd/yyyy HH:mm:ss), user id, object id, object name, object kind, folder id, action (create, view
 * or refresh). Answers are XML rows of name/value results; a row of a kind in the plug-in manager's kind table
 * also gives that kind's type id as ReportTypeId.
 */
class AuditQueryService extends AuditQPOA
{
   private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

   private static final class Row
   {
      long time;
      String user, id, name, kind, folder, action;
   }

   /** One report's use in a window. */
   private static final class Usage
   {
      Row last;
      int usage, refresh;
      Set<String> users = new HashSet<>();
   }

   private final List<Row> m_table = new ArrayList<>();

   AuditQueryService()
   {
      String file = System.getProperty("standin.audit.table");
      if (file == null)
         return;
      try
      {
         for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
         {
            String[] f = line.split("\t");
            if (f.length < 7)
               continue;
            Row row = new Row();
            row.time = parse(f[0]);
            row.user = f[1];
            row.id = f[2];
            row.name = f[3];
            row.kind = f[4];
            row.folder = f[5];
            row.action = f[6];
            m_table.add(row);
         }
      }
      catch (IOException | ParseException e)
      {
         throw new IllegalStateException("bad audit table " + file, e);
      }
   }

   public void numActiveReports(String startDate, String endDate, StringHolder results, StringHolder errString)
   {
      topNActiveReports(Integer.MAX_VALUE, startDate, endDate, "", results, errString);
   }

   public void topNActiveReports(int N, String startDate, String endDate, String reportType, StringHolder results,
         StringHolder errString)
   {
      long[] window = window(startDate, endDate, errString);
      if (window == null)
         return;
      Map<String, Usage> used = new LinkedHashMap<>();
      for (Row row : m_table)
      {
         if (row.action.equals("create") || row.time < window[0] || row.time > window[1]
               || (reportType != null && !reportType.isEmpty() && !reportType.equals(row.kind)))
            continue;
         Usage usage = used.computeIfAbsent(row.id, id -> new Usage());
         if (usage.last == null || row.time >= usage.last.time)
            usage.last = row;
         usage.usage++;
         if (row.action.equals("refresh"))
            usage.refresh++;
         usage.users.add(row.user);
      }
      List<Usage> sorted = new ArrayList<>(used.values());
      sorted.sort(Comparator.comparingInt((Usage u) -> u.usage).reversed());
      StringBuilder xml = new StringBuilder("<rows>");
      for (Usage u : sorted.subList(0, Math.min(Math.max(N, 0), sorted.size())))
      {
         appendRow(xml, u.last, "UsageCount", String.valueOf(u.usage), "RefreshCount", String.valueOf(u.refresh),
               "UserCount", String.valueOf(u.users.size()));
      }
      results.value = xml.append("</rows>").toString();
   }

   public void topNReportsCreatedByType(String[] reports, String startDate, String endDate, String sorting,
         StringHolder results, StringHolder errString)
   {
      long[] window = window(startDate, endDate, errString);
      if (window == null)
         return;
      List<String> kinds = Arrays.asList(reports);
      List<Row> created = new ArrayList<>();
      for (Row row : m_table)
      {
         if (row.action.equals("create") && kinds.contains(row.kind) && row.time >= window[0] && row.time <= window[1])
            created.add(row);
      }
      Comparator<Row> order = Comparator.comparingLong(row -> row.time);
      created.sort("desc".equalsIgnoreCase(sorting) ? order.reversed() : order);
      StringBuilder xml = new StringBuilder("<rows>");
      for (Row row : created)
         appendRow(xml, row);
      results.value = xml.append("</rows>").toString();
   }

   private static long[] window(String startDate, String endDate, StringHolder errString)
   {
      try
      {
         return new long[]{parse(startDate), parse(endDate)};
      }
      catch (ParseException e)
      {
         errString.value = e.getMessage();
         return null;
      }
   }

   private static long parse(String date) throws ParseException
   {
      SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
      format.setLenient(false);
      return format.parse(date).getTime();
   }

   private static void appendRow(StringBuilder xml, Row row, String... counts)
   {
      xml.append("<row>");
      appendResult(xml, "ObjectName", row.name);
      appendResult(xml, "ObjectType", row.kind);
      appendResult(xml, "ReportType", row.kind);
      Integer typeId = Repository.typeOf(row.kind);
      if (typeId != null)
         appendResult(xml, "ReportTypeId", String.valueOf(typeId));
      appendResult(xml, "ObjectID", row.id);
      appendResult(xml, "FolderID", row.folder);
      appendResult(xml, "DateUsed", new SimpleDateFormat(DATE_FORMAT).format(row.time));
      for (int i = 0; i < counts.length; i += 2)
         appendResult(xml, counts[i], counts[i + 1]);
      xml.append("</row>");
   }

   private static void appendResult(StringBuilder xml, String name, String value)
   {
      String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      xml.append("<result><name>").append(name).append("</name><value>").append(escaped).append("</value></result>");
   }
}
