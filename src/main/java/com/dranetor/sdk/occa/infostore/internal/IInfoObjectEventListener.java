package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * Lets an object edit its resources before it is sent and after it is received.
 */
public interface IInfoObjectEventListener {
    void processResourcesWhichShouldBePreEditedBeforeSend() throws SDKException;

    void processResourcesWhichShouldBePostEditedAfterReceive() throws SDKException;
}
