package com.torvevia.bcm;

/**
 * Signature algorithms: an RSA modulus size and a digest.
 */
public enum SignatureAlg {
    SIG_DEFAULT,
    SIG_RSA_1024_SHA256, SIG_RSA_1024_SHA512,
    SIG_RSA_2048_SHA256, SIG_RSA_2048_SHA512,
    SIG_RSA_4096_SHA256, SIG_RSA_4096_SHA512
}
