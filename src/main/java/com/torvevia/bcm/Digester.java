package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

/**
 * Computes a message digest: init, update, finish; init again before reuse.
 */
public interface Digester {
    void init() throws BCMException;

    void update(byte[] input, int inputOffset, int inputSize) throws BCMException;

    /** Writes the digest and returns its size. */
    int finish(byte[] output, int outputOffset, int outputSize) throws BCMException;
}
