package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

/**
 * Signs a message with a private key: init, update, finish; init again before reuse.
 */
public interface SigSigner {
    void init() throws BCMException;

    void update(byte[] input, int inputOffset, int inputSize) throws BCMException;

    /** Writes the signature and returns its size. */
    int finish(byte[] signature, int signatureOffset, int signatureSize) throws BCMException;

    /** Destroys the key; the object cannot be used afterwards. */
    void clearSensitiveData();
}
