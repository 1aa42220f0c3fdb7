package com.torvevia.bcm;

/**
 * Password-based key derivation algorithms. The ordinal is written into package headers, so the
 * order of the constants must not change.
 */
public enum PBEAlg {
    PBE_DEFAULT, PBE_NONE, PKCS5_PBKDF2_SHA1, PKCS5_PBKDF2_SHA256
}
