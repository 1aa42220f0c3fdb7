package com.torvevia.sdk.biar.internal;

import com.dranetor.sdk.occa.infostore.IInfoStore;

/** Turns object IDs into CUIDs through the repository. */
public class IDResolver {

    private final IInfoStore m_infoStore;

    public IDResolver(IInfoStore infoStore) {
        m_infoStore = infoStore;
    }
}
