package com.dranetor.sdk.occa.infostore.internal;

/**
 * The base of the plug-in objects that are sent to destinations.
 */
public abstract class AbstractSendableObject extends AbstractInfoObject {
    private static final long serialVersionUID = 1L;
}
