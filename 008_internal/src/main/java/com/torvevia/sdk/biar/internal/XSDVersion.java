package com.torvevia.sdk.biar.internal;

/** A schema version of a plug-in namespace. */
public final class XSDVersion {

    private final String m_version;

    public XSDVersion(String version) {
        m_version = version;
    }

    public String toString() {
        return m_version;
    }
}
