/*
 * Unchecked counterparts of two of SDKException's kinds, with the same messages. Both build them
 * through SDKException.name, which is package-private and so can be reached from here.
 */
package com.dranetor.sdk.exception;

/**
 * The unchecked exception of the SDK. Each kind of failure is a nested subclass.
 */
public class SDKRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SDKRuntimeException(String message) {
        super(message);
    }

    public static class PropertyNotFound extends SDKRuntimeException {
        private static final long serialVersionUID = 1L;

        public PropertyNotFound(Object idOrName) {
            // An Integer id prints as its property name; any other value prints as itself.
            super("Property not found: " + SDKException.name(idOrName));
        }
    }

    public static class UnexpectedValue extends SDKRuntimeException {
        private static final long serialVersionUID = 1L;

        public UnexpectedValue(Object idOrName, Object value) {
            super("Unexpected value of " + SDKException.name(idOrName) + ": " + value);
        }
    }
}
