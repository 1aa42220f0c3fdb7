package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

/**
 * Reads the cipher options from the header of a package.
 */
public interface OptionReader {
    void init() throws BCMException;

    /** Feeds package bytes; a bad header throws UnexpectedData. */
    void update(byte[] input, int inputOffset, int inputSize) throws BCMException;

    /** True once a whole, valid header has been read. */
    boolean isOptionsReady();

    CipherOptions getCipherOptions();
}
