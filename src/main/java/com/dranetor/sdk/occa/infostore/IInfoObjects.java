package com.dranetor.sdk.occa.infostore;

import java.util.List;

import com.dranetor.sdk.exception.SDKException;

/**
 * A collection of info objects, as a query answers it or as it goes to a commit.
 */
@SuppressWarnings("rawtypes")
public interface IInfoObjects extends List {
    /** The number of objects that matched the query, before TOP cut it. */
    int getResultSize();

    /** Adds a new object of this kind. */
    IInfoObject add(String kind) throws SDKException;

    /** Adds a copy of the object, made by the plug-in of its kind. */
    IInfoObject copy(IInfoObject source, int copyMode) throws SDKException;
}
