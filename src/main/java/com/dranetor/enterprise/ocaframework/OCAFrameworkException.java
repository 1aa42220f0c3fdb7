package com.dranetor.enterprise.ocaframework;

import java.util.Locale;

/**
 * A failure of the service framework: no server, no service, or a directory that does not know a server.
 */
public class OCAFrameworkException extends Exception
{
   public OCAFrameworkException(String message)
   {
      super(message);
   }

   public OCAFrameworkException(String message, Throwable cause)
   {
      super(message, cause);
   }

   /**
    * The message for a locale; the framework's messages are not translated.
    */
   public String getMessage(Locale locale)
   {
      return getMessage();
   }

   /**
    * A directory has no entry for the server asked for.
    */
   public static class NotFoundInDirectory extends OCAFrameworkException
   {
      public NotFoundInDirectory(String message, Throwable cause)
      {
         super(message, cause);
      }
   }
}
