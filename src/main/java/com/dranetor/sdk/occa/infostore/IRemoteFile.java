package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

/**
 * A file kept on a file server, read as a stream.
 */
public interface IRemoteFile extends IFile {
    IStreamingDownloadFile getStreamingDownloadFile(int options) throws SDKException;
}
