package com.torvevia.bcm;

/**
 * Message digest algorithms; DIGEST_DEFAULT answers as SHA256.
 */
public enum DigestAlg {
    SHA1, SHA224, SHA256, DIGEST_DEFAULT, SHA384, SHA512
}
