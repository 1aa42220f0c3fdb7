/*
 * Holds the five values of a session, fixed at construction, and serves them through
 * ISecuritySession. The object also serves as its own user info.
 */
package com.dranetor.sdk.occa.security.internal;

/**
 * The session that a caller builds for the management server it uses.
 */
public class SecuritySession implements ISecuritySession, ISecuritySession.IUserInfo {
    /**
     * ISecuritySession is Serializable, and the fields are Strings and an int.
     */
    private static final long serialVersionUID = 1L;

    private final String m_apsName;
    private final String m_clusterName;
    private final String m_userURI;
    private final String m_logonToken;
    private final int m_userID;

    public SecuritySession(String apsName, String clusterName, String userURI, String logonToken, int userID) {
        m_apsName = apsName;
        m_clusterName = clusterName;
        m_userURI = userURI;
        m_logonToken = logonToken;
        m_userID = userID;
    }

    public String getAPSName() {
        return m_apsName;
    }

    public String getClusterName() {
        return m_clusterName;
    }

    public String getUserURI() {
        return m_userURI;
    }

    public String getLogonToken() {
        return m_logonToken;
    }

    /**
     * The session is its own IUserInfo, so getUserID on the result reads m_userID of this same
     * object.
     */
    public IUserInfo getUserInfo() {
        return this;
    }

    public int getUserID() {
        return m_userID;
    }
}
