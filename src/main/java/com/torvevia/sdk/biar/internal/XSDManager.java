package com.torvevia.sdk.biar.internal;

/** Hands an exporter the schemas of what it writes. */
public class XSDManager {
}
