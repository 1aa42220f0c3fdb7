package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

/**
 * Computes an HMAC: init, update, finish; init again before reuse.
 */
public interface HMAC {
    void init() throws BCMException;

    void update(byte[] input, int inputOffset, int inputSize) throws BCMException;

    /** Writes the HMAC and returns its size. */
    int finish(byte[] output, int outputOffset, int outputSize) throws BCMException;

    /** Destroys the key; the object cannot be used afterwards. */
    void clearSensitiveData();
}
