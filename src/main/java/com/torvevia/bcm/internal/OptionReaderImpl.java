package com.torvevia.bcm.internal;

import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.OptionReader;
import com.torvevia.bcm.exception.BCMException;

/**
 * Reads the cipher options of a package through the package header reader.
 */
public final class OptionReaderImpl implements OptionReader {
    public OptionReaderImpl() {
        reader_.init();
    }

    @Override
    public void init() {
        reader_.init();
    }

    /** The reader takes in one call all it can; the rest of the header may come in later calls. */
    @Override
    public void update(byte[] input, int inputOffset, int inputSize) throws BCMException {
        Common.validateInputBuffer(input, inputOffset, inputSize, "Option reader input");
        reader_.updateAndProcessHeader(input, inputOffset, inputSize);
    }

    @Override
    public boolean isOptionsReady() {
        return reader_.isValidHeaderReady();
    }

    @Override
    public CipherOptions getCipherOptions() {
        return reader_.getOptions();
    }

    private final Pkg.PkgReader reader_ = new Pkg.PkgReader();
}
