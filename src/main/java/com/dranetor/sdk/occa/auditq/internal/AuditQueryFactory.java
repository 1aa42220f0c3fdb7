package com.dranetor.sdk.occa.auditq.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.auditq.IAuditQuery;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * Makes the audit query client for a session; its constructor is package-private.
 */
public class AuditQueryFactory
{
    private static final AuditQueryFactory s_factory = new AuditQueryFactory();

    public static AuditQueryFactory getFactory()
    {
        return s_factory;
    }

    public IAuditQuery makeOCCA(String svr, ISecuritySession session) throws SDKException
    {
        return new AuditQuery(svr, session);
    }
}
