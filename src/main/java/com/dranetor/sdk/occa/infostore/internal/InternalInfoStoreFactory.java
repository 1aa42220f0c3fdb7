/*
 * Gives out one shared factory whose makeOCCA builds a new InternalInfoStore per call, typed as
 * Object so callers must cast it.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * Makes the internal store of a server and session.
 */
public class InternalInfoStoreFactory {
    private static final InternalInfoStoreFactory s_factory = new InternalInfoStoreFactory();

    public static InternalInfoStoreFactory getFactory() {
        return s_factory;
    }

    public Object makeOCCA(String svr, ISecuritySession session) throws SDKException {
        // The store connects in its constructor, so an unreachable server fails here as an
        // SDKException.
        return new InternalInfoStore(svr, session);
    }
}
