/*
 * Converts between a property bag and an array of OCA property structs, each holding a name and a
 * CORBA Any. toSeq walks the bag, skips null values, picks the Any's type from the value's Java
 * class and recurses into nested bags. toBag and fill go the other way, choosing a Java type from
 * the Any's TypeCode kind, then from its DateTime or sequence type. Both directions share one ORB,
 * used only to make Anys and the DateTime alias TypeCode.
 */
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns a property bag into an OCA property sequence and back, properties going by name: Integer is a long,
 * Long a long long, String a wstring, Boolean a boolean, Double a double, Date a long long of milliseconds
 * (typed OCA/DateTime), byte[] a SeqOctet and a nested bag a SeqProperty.
 */
public class PropertySeqConverter
{
   /**
    * ORB.init() with no arguments gives the process-wide singleton ORB, which can create Anys and
    * TypeCodes but makes no remote calls.
    */
   private static final ORB ORB_SINGLETON = ORB.init();
   /**
    * A Date travels as a long long under this alias, so value() can tell it apart from a plain
    * Long by its TypeCode rather than by its kind.
    */
   private static final TypeCode DATE_TYPE = ORB_SINGLETON.create_alias_tc("IDL:OCA/DateTime:1.0", "DateTime",
                                                 ORB_SINGLETON.get_primitive_tc(TCKind.tk_longlong));

   public static property[] toSeq(PropertyBag bag)
   {
      List<property> seq = new ArrayList<property>();
      for (Property p : bag.values())
      {
         Object v = p.getValue();
         // A property with a null value is left out of the sequence, so after a round trip it is
         // absent rather than null.
         if (v == null)
            continue;
         Any any = ORB_SINGLETON.create_any();
         if (v instanceof Integer)
            any.insert_long(((Integer)v).intValue());
         else if (v instanceof Long)
            any.insert_longlong(((Long)v).longValue());
         else if (v instanceof Boolean)
            any.insert_boolean(((Boolean)v).booleanValue());
         else if (v instanceof Double)
            any.insert_double(((Double)v).doubleValue());
         else if (v instanceof Date)
         {
            // insert_longlong would type the Any as a plain long long, so the milliseconds are
            // written to a stream and read back into the Any under DATE_TYPE.
            OutputStream out = any.create_output_stream();
            out.write_longlong(((Date)v).getTime());
            any.read_value(out.create_input_stream(), DATE_TYPE);
         }
         else if (v instanceof byte[])
            SeqOctetHelper.insert(any, (byte[])v);
         else if (v instanceof PropertyBag)
            SeqPropertyHelper.insert(any, toSeq((PropertyBag)v));
         else
            any.insert_wstring(String.valueOf(v));
         // The property's ID is turned into a name here, and that name is what fill later hands to
         // setProperty.
         seq.add(new property(IDHelper.idToName(p.getID()), any));
      }
      return seq.toArray(new property[seq.size()]);
   }

   public static SDKPropertyBag toBag(property[] seq)
   {
      SDKPropertyBag bag = new SDKPropertyBag();
      fill(seq, bag);
      return bag;
   }

   /**
    * Sets the properties of the sequence into the bag.
    */
   public static void fill(property[] seq, PropertyBag bag)
   {
      // Each property's Any is converted by value(), which recurses through toBag for nested
      // sequences.
      for (property p : seq)
         bag.setProperty(p.name, value(p.value));
   }

   private static Object value(Any any)
   {
      TypeCode type = any.type();
      // Primitive kinds map straight to wrapper types; string and wstring both come back as
      // String, so a value that toSeq sent as wstring returns as a String.
      switch (type.kind().value())
      {
         case TCKind._tk_long: return Integer.valueOf(any.extract_long());
         case TCKind._tk_longlong: return Long.valueOf(any.extract_longlong());
         case TCKind._tk_boolean: return Boolean.valueOf(any.extract_boolean());
         case TCKind._tk_double: return Double.valueOf(any.extract_double());
         case TCKind._tk_string: return any.extract_string();
         case TCKind._tk_wstring: return any.extract_wstring();
         default:
            // A DateTime-typed Any is read as its long long of milliseconds and turned back into a
            // Date.
            if (type.equivalent(DATE_TYPE))
               return new Date(any.create_input_stream().read_longlong());
            if (type.equivalent(SeqOctetHelper.type()))
               return SeqOctetHelper.extract(any);
            // Any type not matched above is taken to be a nested property sequence and becomes a
            // new bag through toBag.
            return toBag(SeqPropertyHelper.extract(any));
      }
   }
}
