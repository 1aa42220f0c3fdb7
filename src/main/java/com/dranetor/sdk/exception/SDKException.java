/*
 * Defines the SDK's checked exception and its nested kinds, each of which builds its message from
 * its arguments. map turns any throwable into an SDKException. name renders a property given
 * either by Integer id or by name, and SDKRuntimeException uses name too, so both hierarchies
 * print properties the same way.
 */
package com.dranetor.sdk.exception;

import java.util.List;

import com.dranetor.celib.properties.IDHelper;
import com.dranetor.sdk.properties.IProperties;

/**
 * The checked exception of the SDK. Each kind of failure is a nested subclass.
 */
public class SDKException extends Exception {
    private static final long serialVersionUID = 1L;

    public SDKException(String message) {
        super(message);
    }

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The SDKException for a failure: itself when it is one, else one that wraps it. */
    public static SDKException map(Throwable t) {
        // An SDKException passes through unchanged, so mapping an already mapped failure never
        // wraps it a second time.
        if (t instanceof SDKException) {
            return (SDKException) t;
        }
        // For example, an IOException with message "closed" becomes "java.io.IOException: closed",
        // and the original is kept as the cause; a null message prints as "null".
        return new SDKException(t.getClass().getName() + ": " + t.getMessage(), t);
    }

    /** The name of a property given by id or name. */
    static String name(Object idOrName) {
        // An Integer is turned into a name by IDHelper. Anything else, null included, goes through
        // String.valueOf, so a null argument prints as "null".
        return (idOrName instanceof Integer) ? IDHelper.idToName((Integer) idOrName) : String.valueOf(idOrName);
    }

    public static class InvalidArg extends SDKException {
        private static final long serialVersionUID = 1L;

        public InvalidArg() {
            super("Invalid argument.");
        }

        public InvalidArg(Object arg) {
            // The argument is joined by string concatenation, so a null argument prints as "null".
            super("Invalid argument: " + arg);
        }
    }

    public static class ObjectNotFound extends SDKException {
        private static final long serialVersionUID = 1L;

        public ObjectNotFound(String what) {
            super("Object not found: " + what);
        }
    }

    public static class PropertyNotFound extends SDKException {
        private static final long serialVersionUID = 1L;

        public PropertyNotFound(Object idOrName) {
            super("Property not found: " + name(idOrName));
        }
    }

    public static class UnexpectedValue extends SDKException {
        private static final long serialVersionUID = 1L;

        public UnexpectedValue(Object idOrName, Object value) {
            super("Unexpected value of " + name(idOrName) + ": " + value);
        }
    }

    public static class PluginNotFoundAtCMS extends SDKException {
        private static final long serialVersionUID = 1L;

        public PluginNotFoundAtCMS(String kind) {
            super("No plug-in for the kind " + kind + " at the server.");
        }
    }

    /** The parent paths of restored objects that are gone. */
    public static class MissingPathsException extends SDKException {
        private static final long serialVersionUID = 1L;

        public MissingPathsException(List<IProperties> paths) {
            // The list is printed through its own toString.
            super("Missing parent paths: " + paths);
        }
    }
}
