package com.torvevia.bcm;

import com.torvevia.bcm.exception.UsageError;

/**
 * A generated signature key pair: the public key as BER SubjectPublicKeyInfo, the private key as
 * BER PKCS#1 RSAPrivateKey.
 */
public interface SigKeyPair {
    byte[] getPublicKey();

    byte[] getPrivateKey();

    int getPublicKeyDataSize();

    int getPrivateKeyDataSize();

    /** Copies the public key into the buffer and returns its size. */
    int getPublicKey(byte[] output, int outputOffset, int outputSize) throws UsageError;

    /** Copies the private key into the buffer and returns its size. */
    int getPrivateKey(byte[] output, int outputOffset, int outputSize) throws UsageError;

    /** Zeroes both keys. */
    void clearSensitiveData();
}
