package com.torvevia.sdk.biar.internal;

/** Decides which schema version an export writes. */
public interface IVersionPolicy {

    byte getRelease();
}
