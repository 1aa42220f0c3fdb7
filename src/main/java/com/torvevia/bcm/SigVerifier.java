package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

/**
 * Verifies a signature with a public key: init, update, finish; init again before reuse.
 */
public interface SigVerifier {
    void init() throws BCMException;

    void update(byte[] input, int inputOffset, int inputSize) throws BCMException;

    /** Returns true if the signature matches the message. */
    boolean finish(byte[] signature, int signatureOffset, int signatureSize) throws BCMException;

    /** Destroys the key; the object cannot be used afterwards. */
    void clearSensitiveData();
}
