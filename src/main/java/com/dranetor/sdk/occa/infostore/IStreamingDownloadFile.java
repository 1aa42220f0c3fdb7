/*
 * Reads a file in chunks: openFile, then nextChunk while hasNextChunk is true, then closeFile.
 */
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

/**
 * A file read chunk by chunk.
 */
public interface IStreamingDownloadFile {
    void openFile() throws SDKException;

    boolean hasNextChunk() throws SDKException;

    byte[] nextChunk() throws SDKException;

    void closeFile() throws SDKException;
}
