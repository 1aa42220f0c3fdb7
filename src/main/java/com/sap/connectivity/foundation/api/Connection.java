/*
 * Declares the contract for a database connection: it reports its network layer and database,
 * builds connect and parameter strings, and exposes its settings as a property set. Each setting
 * is an entry, looked up by a string key, that carries its category, a type tag and typed value
 * accessors.
 */
package com.sap.connectivity.foundation.api;

import java.util.Collection;
import java.util.Set;

public interface Connection
{
   // build connect string
   public abstract String NetworkLayer()  ;
   public abstract String DataBase()   ;
   /**
    * Only the two string builders declare CSException, so callers must handle it here but not for
    * NetworkLayer or DataBase.
    */
   public abstract String ConnectString() throws CSException   ;
   public abstract String ParamString() throws CSException   ;


   public interface PropertySet
   {
      /**
       * Interface fields are implicitly final, so these names act as fixed keys for containsKey
       * and get.
       */
      public static String CONNECTIVITY_TYPE = "CONNECTIVITY_TYPE";
      public static String NETWORKLAYER = "NETWORKLAYER";
      public static String DBMS = "DBMS";
      public static String AUTHENTICATION_MODE = "AUTHENTICATION_MODE";
      public static String DATASOURCE = "DATASOURCE";
      public static String DATABASE = "DATABASE";
      public static String USER = "USER";
      public static String PASSWORD = "PASSWORD";
      public static String POOL_MODE = "POOL_MODE";
      public static String ARRAY_BIND_SIZE = "ARRAY_BIND_SIZE";
      public static String POOL_TIME = "POOL_TIME";
      public static String ARRAY_FETCH_SIZE = "ARRAY_FETCH_SIZE";
      public static String LOG_TIMEOUT = "LOG_TIMEOUT";
      public static String QUERY_TIMEOUT = "QUERY_TIMEOUT";
      public static String PASSWORD_ENCRYPTION = "PASSWORD_ENCRYPTION";
      public static String SSO_PROVIDER = "SSO_PROVIDER";


      // operate on the property set
      public abstract Set<String> keySet();
      public abstract Collection<Entry> values();
      public abstract boolean containsKey(String key);
      public abstract Entry get(String Key);

      // entry
      public interface Entry
      {
         /**
          * Categories and type tags are plain strings, not enums, so they are compared by value.
          */
         public static String CATEGORY_IDENTIFICATION = "IDENTIFICATION";
         public static String CATEGORY_CREDENTIALS = "CREDENTIALS";
         public static String CATEGORY_CONFIGURATION = "CONFIGURATION";
         public static String TYPE_ENUM = "Enum";
         public static String TYPE_STRING = "String";
         public static String TYPE_INT = "Integer";
         public static String TYPE_BOOL = "Boolean";

         public abstract String Key();
         public abstract String Category();
         public abstract String Type();
         /**
          * One stored value can be read as Object, String, Boolean or Integer.
          */
         public abstract Object ObjectValue();
         public abstract String StringValue();
         public abstract Boolean BooleanValue();
         public abstract Integer IntegerValue();
      }
   }

   public abstract PropertySet Properties() ;

}
