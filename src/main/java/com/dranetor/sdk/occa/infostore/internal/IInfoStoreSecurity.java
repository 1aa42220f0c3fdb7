package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * A store that knows its session.
 */
public interface IInfoStoreSecurity {
    ISecuritySession getSecuritySession();
}
