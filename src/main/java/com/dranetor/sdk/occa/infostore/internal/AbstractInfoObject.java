package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * The base of the plug-in objects.
 */
public abstract class AbstractInfoObject extends InfoObject implements IInfoObject, IInternalInfoObject {
    private static final long serialVersionUID = 1L;
}
