package com.dranetor.sdk.uri;

import com.dranetor.sdk.occa.infostore.IInfoObjects;

/**
 * One page of a URI's answer, read without state kept on the server.
 */
public interface IStatelessPageInfo {
    IInfoObjects getObjects();
}
