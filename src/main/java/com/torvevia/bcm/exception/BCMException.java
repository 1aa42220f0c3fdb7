package com.torvevia.bcm.exception;

/**
 * Base of every checked exception that the crypto module throws.
 */
public class BCMException extends Exception {
    public BCMException(String message, Throwable cause) {
        super(message, cause);
    }

    public BCMException(Throwable cause) {
        super(cause);
    }
}
