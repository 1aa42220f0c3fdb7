package com.torvevia.sdk.biar.exception;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;

import java.io.IOException;

/** An error of the archive library; its nested kinds say where it came from. */
public class XSDException extends Exception {

    private static final long serialVersionUID = 1L;

    public XSDException(String message, Throwable cause) {
        super(message, cause);
    }

    /** A repository call failed. */
    public static class CESDKException extends XSDException {
        private static final long serialVersionUID = 1L;

        public CESDKException(SDKException e) {
            super(e.getMessage(), e);
        }
    }

    public static class CESDKRuntimeException extends XSDException {
        private static final long serialVersionUID = 1L;

        public CESDKRuntimeException(SDKRuntimeException e) {
            super(e.getMessage(), e);
        }
    }

    /** The working copy of an object could not be made. */
    public static class CreateObjectException extends XSDException {
        private static final long serialVersionUID = 1L;

        public CreateObjectException(SDKException e) {
            super("Unable to create object: " + e.getMessage(), e);
        }
    }

    public static class UnexpectedExportException extends XSDException {
        private static final long serialVersionUID = 1L;

        public UnexpectedExportException(Throwable t) {
            super("Unexpected export error: " + t, t);
        }
    }

    public static class InputOutputException extends XSDException {
        private static final long serialVersionUID = 1L;

        public InputOutputException(IOException e) {
            super(e.getMessage(), e);
        }
    }

    public static class InvalidExportFilePathException extends XSDException {
        private static final long serialVersionUID = 1L;

        public InvalidExportFilePathException(IOException e) {
            super(e.getMessage(), e);
        }

        public InvalidExportFilePathException(String path) {
            super("Invalid export file path: " + path, null);
        }
    }

    /** A file of the file repository could not be read; the export may go on without the object. */
    public static class RecoverableFRSError extends XSDException {
        private static final long serialVersionUID = 1L;

        public RecoverableFRSError(SDKException e) {
            super(e.getMessage(), e);
        }

        /** The repository error, which is this error's cause. */
        public SDKException getFRSError() {
            return (SDKException) getCause();
        }
    }

    /** An error that ends the whole export. */
    public static class XSDFatalException extends XSDException {
        private static final long serialVersionUID = 1L;

        public XSDFatalException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
