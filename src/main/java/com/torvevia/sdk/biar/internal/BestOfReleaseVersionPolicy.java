package com.torvevia.sdk.biar.internal;

/** Writes the newest schema version of the given release. */
public class BestOfReleaseVersionPolicy implements IVersionPolicy {

    private final byte m_release;

    public BestOfReleaseVersionPolicy(byte release) {
        m_release = release;
    }

    public byte getRelease() {
        return m_release;
    }
}
