package com.torvevia.sdk.biar.internal;

/** A schema version of a plug-in namespace. */
public final class XSDVersion {
}
