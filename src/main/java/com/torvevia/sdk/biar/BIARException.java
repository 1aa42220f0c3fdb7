package com.torvevia.sdk.biar;

import com.torvevia.sdk.biar.exception.XSDException;

/** The public error of the archive API; it keeps the internal error as its cause. */
public class BIARException extends Exception {

    private static final long serialVersionUID = 1L;

    private BIARException(String message, Throwable cause) {
        super(message, cause);
    }

    public static BIARException adapt(XSDException e) {
        return new BIARException(e.getMessage(), e);
    }
}
