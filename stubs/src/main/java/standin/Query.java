package standin;

import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import org.omg.CORBA.IntHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The query language of the management-server stand-in:
 * SELECT [TOP n | TOP a-b] fields|*|static FROM table[, table...] [WHERE cond] [ORDER BY field [ASC|DESC], ...],
 * keywords in any case. cond joins terms by AND / OR and parentheses: field = value, field != value,
 * field IN (value, ...), DESCENDANTS("relation", "root condition"[, depth]) (also Descendents), the objects
 * under the roots in the parent/child hierarchy. Values are numbers or 'text' ('' inside). TOP a-b is the
 * positions a to b, from 1; TOP n is 1 to n. The total is the number of matches before TOP.
 */
class Query
{
   private static final Pattern TOKEN = Pattern.compile(
      "\\s*(?:('(?:[^']|'')*')|(\"(?:[^\"]|\"\")*\")|(\\d+(?:\\.\\d+)?)|([A-Za-z_][A-Za-z0-9_]*)|(!=|[(),*=-]))");

   private final Repository m_repository;
   private final List<String> m_tokens = new ArrayList<>();
   private int m_pos;

   Query(String text, Repository repository) throws oca_abuse
   {
      m_repository = repository;
      Matcher m = TOKEN.matcher(text);
      int end = 0;
      while (m.find() && m.start() == end)
      {
         m_tokens.add(m.group().trim());
         end = m.end();
      }
      if (!text.substring(end).trim().isEmpty())
         throw new oca_abuse("cannot read the query at: " + text.substring(end));
   }

   /** The matching objects of the window, with the fields asked for; total gets the number of matches. */
   List<PropertyBag> run(IntHolder total) throws oca_abuse
   {
      expect("SELECT");
      int first = 1, last = Integer.MAX_VALUE;
      if (accept("TOP"))
      {
         last = Integer.parseInt(next());
         if (accept("-"))
         {
            first = last;
            last = Integer.parseInt(next());
         }
      }
      Set<String> fields = new HashSet<>();
      boolean all = false;
      do
      {
         String field = next().toUpperCase(Locale.ROOT);
         all |= field.equals("*") || field.equals("STATIC");
         fields.add(field);
      }
      while (accept(","));
      expect("FROM");
      Set<String> tables = new HashSet<>();
      do
      {
         String table = next().toUpperCase(Locale.ROOT);
         if (!table.equals(Repository.INFO) && !table.equals(Repository.SYSTEM) && !table.equals(Repository.APP))
            throw new oca_abuse("no table " + table);
         tables.add(table);
      }
      while (accept(","));
      Predicate<PropertyBag> where = accept("WHERE") ? or() : bag -> true;
      Comparator<PropertyBag> order = (a, b) -> 0;
      if (accept("ORDER"))
      {
         expect("BY");
         do
         {
            String field = next().toUpperCase(Locale.ROOT);
            Comparator<PropertyBag> by = (a, b) -> compare(a.getProperty(field), b.getProperty(field));
            if (accept("DESC"))
               by = by.reversed();
            else
               accept("ASC");
            order = order.thenComparing(by);
         }
         while (accept(","));
      }
      end();
      List<PropertyBag> matches = new ArrayList<>();
      for (PropertyBag bag : m_repository.m_objects.values())
         if (tables.contains(m_repository.m_tables.get(bag.getInt("SI_ID"))) && where.test(bag))
            matches.add(bag);
      matches.sort(order);
      total.value = matches.size();
      List<PropertyBag> window = new ArrayList<>();
      for (int i = first - 1; i < Math.min(last, matches.size()); i++)
      {
         PropertyBag row = new SDKPropertyBag();
         for (Property p : matches.get(i).values())
         {
            String name = IDHelper.idToName(p.getID());
            if (all || fields.contains(name) || name.equals("SI_ID") || name.equals("SI_KIND"))
               row.setProperty(p.getID(), p.getValue());
         }
         window.add(row);
      }
      return window;
   }

   private Predicate<PropertyBag> or() throws oca_abuse
   {
      Predicate<PropertyBag> cond = and();
      while (accept("OR"))
         cond = cond.or(and());
      return cond;
   }

   private Predicate<PropertyBag> and() throws oca_abuse
   {
      Predicate<PropertyBag> cond = term();
      while (accept("AND"))
         cond = cond.and(term());
      return cond;
   }

   private Predicate<PropertyBag> term() throws oca_abuse
   {
      if (accept("("))
      {
         Predicate<PropertyBag> cond = or();
         expect(")");
         return cond;
      }
      if (accept("DESCENDANTS") || accept("DESCENDENTS"))
      {
         expect("(");
         next(); // the relation: the stand-in knows only the parent/child hierarchy
         expect(",");
         String root = next();
         Query rootQuery = new Query(root.substring(1, root.length() - 1).replace("\"\"", "\""), m_repository);
         Predicate<PropertyBag> rootCond = rootQuery.or();
         rootQuery.end();
         int depth = accept(",") ? Integer.parseInt(next()) : Integer.MAX_VALUE;
         expect(")");
         Set<Integer> roots = new HashSet<>();
         for (PropertyBag bag : m_repository.m_objects.values())
            if (rootCond.test(bag))
               roots.add(bag.getInt("SI_ID"));
         Set<Integer> under = m_repository.descendants(roots, depth);
         return bag -> under.contains(bag.getInt("SI_ID"));
      }
      String field = next().toUpperCase(Locale.ROOT);
      if (accept("="))
      {
         Object value = value();
         return bag -> matches(bag.getProperty(field), value);
      }
      if (accept("!="))
      {
         Object value = value();
         return bag -> !matches(bag.getProperty(field), value);
      }
      expect("IN");
      expect("(");
      List<Object> values = new ArrayList<>();
      do
         values.add(value());
      while (accept(","));
      expect(")");
      return bag -> values.stream().anyMatch(v -> matches(bag.getProperty(field), v));
   }

   private Object value() throws oca_abuse
   {
      boolean negative = accept("-");
      String token = next();
      if (token.startsWith("'"))
         return token.substring(1, token.length() - 1).replace("''", "'");
      try
      {
         return Double.valueOf((negative ? "-" : "") + token);
      }
      catch (NumberFormatException e)
      {
         throw new oca_abuse("not a value: " + token);
      }
   }

   /** A number matches a number or boolean (1 true) of the same value; text matches ignoring case. */
   private static boolean matches(IProperty prop, Object value)
   {
      Object v = prop == null ? null : prop.getValue();
      if (v instanceof Boolean)
         v = ((Boolean)v) ? 1 : 0;
      if (v instanceof Number && value instanceof Double)
         return ((Number)v).doubleValue() == (Double)value;
      return v != null && !(value instanceof Double) && String.valueOf(v).equalsIgnoreCase((String)value);
   }

   private static int compare(IProperty a, IProperty b)
   {
      Object x = a == null ? null : a.getValue(), y = b == null ? null : b.getValue();
      if (x == null || y == null)
         return x == null ? (y == null ? 0 : -1) : 1;
      if (x instanceof Number && y instanceof Number)
         return Double.compare(((Number)x).doubleValue(), ((Number)y).doubleValue());
      if (x instanceof Date && y instanceof Date)
         return ((Date)x).compareTo((Date)y);
      return String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
   }

   private String next() throws oca_abuse
   {
      if (m_pos >= m_tokens.size())
         throw new oca_abuse("the query ends too soon");
      return m_tokens.get(m_pos++);
   }

   /** Fails when a token is left after the query. */
   private void end() throws oca_abuse
   {
      if (m_pos < m_tokens.size())
         throw new oca_abuse("unexpected " + m_tokens.get(m_pos));
   }

   /** Takes the next token if it is the one given; a keyword in any case. */
   private boolean accept(String token)
   {
      if (m_pos < m_tokens.size() && m_tokens.get(m_pos).equalsIgnoreCase(token))
      {
         m_pos++;
         return true;
      }
      return false;
   }

   private void expect(String token) throws oca_abuse
   {
      if (!accept(token))
         throw new oca_abuse("expected " + token);
   }
}
