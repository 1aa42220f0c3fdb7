package com.dranetor.sdk.occa.infostore;

/**
 * A file that belongs to an info object.
 */
public interface IFile {
}
