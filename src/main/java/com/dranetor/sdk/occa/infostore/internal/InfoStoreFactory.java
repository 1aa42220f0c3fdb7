/*
 * Gives out one shared factory whose makeOCCA builds a new InfoStore for a server name and
 * security session on each call.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * Makes the InfoStore of a server and session.
 */
public class InfoStoreFactory {
    private static final InfoStoreFactory s_factory = new InfoStoreFactory();

    public static InfoStoreFactory getFactory() {
        return s_factory;
    }

    public IInfoStore makeOCCA(String svr, ISecuritySession session) throws SDKException {
        // Each call makes a new store; nothing is cached per server or session.
        return new InfoStore(svr, session);
    }
}
