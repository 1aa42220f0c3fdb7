package com.torvevia.bcm.exception;

/**
 * The caller used the module wrongly: a bad argument, buffer, algorithm or call order.
 */
public class UsageError extends BCMException {
    public UsageError(String message, Throwable cause) {
        super(message, cause);
    }
}
