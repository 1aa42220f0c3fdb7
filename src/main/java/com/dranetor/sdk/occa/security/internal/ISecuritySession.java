package com.dranetor.sdk.occa.security.internal;

import java.io.Serializable;

/**
 * A user's session with a management server.
 */
public interface ISecuritySession extends Serializable {
    /** The management server, "host:port". */
    String getAPSName();

    String getClusterName();

    String getUserURI();

    String getLogonToken();

    IUserInfo getUserInfo();

    /** The session's user. */
    interface IUserInfo {
        int getUserID();
    }
}
