package com.torvevia.bcm.exception;

/**
 * The library failed its start-up checks; every call of the module throws this afterwards.
 */
public class FIPSError extends BCMException {
    public FIPSError(String message, Throwable cause) {
        super(message, cause);
    }
}
