package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

/**
 * A stream that turns input into output block by block: init, any number of updates, then finish.
 */
public interface BlockStream {
    /** Prepares a fresh sequence of update calls; needed again after finish. */
    void init() throws BCMException;

    /** Processes input and returns the number of bytes written to the output. */
    int update(byte[] output, int outputOffset, int outputSize,
               byte[] input, int inputOffset, int inputSize) throws BCMException;

    /** Ends the sequence and returns the number of bytes written to the output. */
    int finish(byte[] output, int outputOffset, int outputSize) throws BCMException;

    /** Output room that the next update needs for the given input size. */
    int getNextUpdateOutputSize(int inputSize) throws BCMException;

    /** Output room that finish needs. */
    int getFinalOutputSize() throws BCMException;
}
