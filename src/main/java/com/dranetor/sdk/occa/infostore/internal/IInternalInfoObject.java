package com.dranetor.sdk.occa.infostore.internal;

/**
 * What the SDK itself calls on an info object.
 */
public interface IInternalInfoObject {
    /** Makes this object work on the target's properties, session and store. */
    void useAsDelegate(IInternalInfoObject target);

    boolean isMultilingualFiles();
}
