package com.torvevia.bcm;

/**
 * Symmetric cipher algorithms. The ordinal is written into package headers and bound into keys
 * from key agreement, so the order of the constants must not change.
 */
public enum CipherAlg {
    CIPHER_DEFAULT,
    AES_128_ECB, AES_192_ECB, AES_256_ECB,
    AES_128_CBC, AES_192_CBC, AES_256_CBC,
    AES_128_CFB128, AES_192_CFB128, AES_256_CFB128,
    AES_128_OFB128, AES_192_OFB128, AES_256_OFB128,
    DES_EDE3_ECB, DES_EDE3_CBC, DES_EDE3_CFB64, DES_EDE3_OFB64,
    AES_128_ECB_NoPad, AES_128_CBC_NoPad,
    AES_192_ECB_NoPad, AES_192_CBC_NoPad,
    AES_256_ECB_NoPad, AES_256_CBC_NoPad,
    DES_EDE3_ECB_NoPad, DES_EDE3_CBC_NoPad
}
