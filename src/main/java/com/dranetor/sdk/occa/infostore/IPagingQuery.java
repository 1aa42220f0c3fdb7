package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

/**
 * Reads a window of a query's answer.
 */
public interface IPagingQuery {
    /** The objects at positions first..first+count-1 (1-based) of the answer. */
    IInfoObjects query(String query, int first, int count) throws SDKException;
}
