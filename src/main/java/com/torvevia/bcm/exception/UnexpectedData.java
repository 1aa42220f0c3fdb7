package com.torvevia.bcm.exception;

/**
 * Input data is corrupt or does not match the key, such as a bad package header or footer.
 */
public class UnexpectedData extends BCMException {
    public UnexpectedData(String message, Throwable cause) {
        super(message, cause);
    }
}
