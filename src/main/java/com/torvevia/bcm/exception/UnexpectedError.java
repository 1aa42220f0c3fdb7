package com.torvevia.bcm.exception;

/**
 * Something failed inside the module or the library beneath it.
 */
public class UnexpectedError extends BCMException {
    public UnexpectedError(String message, Throwable cause) {
        super(message, cause);
    }

    public UnexpectedError(Throwable cause) {
        super(cause);
    }
}
