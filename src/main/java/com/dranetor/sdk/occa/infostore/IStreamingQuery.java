package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

/**
 * A cursor over a large answer, read in batches.
 */
public interface IStreamingQuery {
    boolean hasNext() throws SDKException;

    IInfoObjects next() throws SDKException;
}
