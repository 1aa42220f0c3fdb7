package com.torvevia.bcm.internal;

import com.torvevia.bcm.BlockStream;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedData;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;

/**
 * Package header, content and footer handling.
 */
public final class Pkg {
    /** Defines a PKG header, content, and footer reader  */
    public static final class PkgReader {
        /**
         * Resets (or initializes) the reader.
         */
        public void init() {
            // Clears the parsed options, the stage and the buffered byte count. buffer_ is kept
            // for reuse, and pkgImpl_ is replaced once a new version byte is read.
            options_ = new CipherOptions();
            stage_ = PkgHeaderStage.HEADER_VERSION;
            bufferUsed_ = 0;
        }

        /**
         * Reads and processes package header data from the input buffer.
         * Partial header stages are buffered until enough data has been read.
         * @param input Buffer of input.
         * @param inputOffset Offset into buffer where data should be read from.
         * @param inputSize Number of bytes to read.
         * @return number of bytes processed from the buffer
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public int updateAndProcessHeader(byte[] input, int inputOffset, int inputSize) throws BCMException {
            // Done reading the header - make no more decisions or updates to state of the reader
            if (stage_ == PkgHeaderStage.HEADER_INVALID || stage_ == PkgHeaderStage.HEADER_VALID) {
                // A finished header consumes nothing, so the caller sees 0 bytes used and must
                // stop feeding it. After HEADER_INVALID, only init() makes the reader usable again.
                return 0;
            }

            // Empty input leaves every stage as it is.
            if (inputSize <= 0) {
                return 0;
            }

            int index = 0;
            if (stage_ == PkgHeaderStage.HEADER_VERSION) {
                // The first byte is the package version and is consumed on its own, without
                // buffering. An unknown version, or a factory that cannot create its handler,
                // marks the header invalid.
                pkgImpl_ = Pkg.getPkgImpl(input[inputOffset]);
                if (pkgImpl_ == null) {
                    stage_ = PkgHeaderStage.HEADER_INVALID;
                    throw new UnexpectedData(MSG_INCOMPATIBLE_VERSION, null);
                }
                index++;
                stage_ = PkgHeaderStage.HEADER_VERSION_EXTRA;
            }
            // The byte after the version must be zero. If the input ended right after the version
            // byte, the stage stays HEADER_VERSION_EXTRA and this check runs on the next call.
            if (stage_ == PkgHeaderStage.HEADER_VERSION_EXTRA && index < inputSize) {
                if (input[inputOffset + index] != 0x00) {
                    stage_ = PkgHeaderStage.HEADER_INVALID;
                    throw new UnexpectedData(MSG_INVALID_PKG_HEADER, null);
                }
                index++;
                stage_ = PkgHeaderStage.HEADER_FIXED;
            }
            // The staged loop runs only while input remains; each pass either completes a stage or
            // buffers everything left and stops.
            if (index < inputSize) {
                int requiredBufSize = 0;
                for (;;) {
                    if (stage_ == PkgHeaderStage.HEADER_FIXED) {
                        // The fixed stage size is constant per version; a size of zero skips
                        // straight to the variable stage.
                        requiredBufSize = pkgImpl_.getHeader_FixedDataSize();
                        if (requiredBufSize == 0) {
                            stage_ = PkgHeaderStage.HEADER_VARIABLE;
                            continue;
                        }
                    } else if (stage_ == PkgHeaderStage.HEADER_VARIABLE) {
                        // The variable stage size depends on options filled in by the fixed stage,
                        // so it is only requested after that stage succeeded. Zero means there is
                        // no variable data and the header is complete.
                        requiredBufSize = pkgImpl_.getHeader_readVarDataSize(options_);
                        if (requiredBufSize == 0) {
                            stage_ = PkgHeaderStage.HEADER_VALID;
                            continue;
                        }
                    } else if (stage_ == PkgHeaderStage.HEADER_VALID) {
                        break;
                    } else {
                        throw new UnexpectedError("Invalid stage in updateAndProcessHeader", null);
                    }

                    // There are not enough bytes to finish this stage, so all remaining bytes are
                    // stashed and reported as consumed. The buffer is only grown while empty, so
                    // bytes it already holds are never dropped. For example, a 10-byte stage with
                    // 4 bytes left buffers 4 and returns; a later call supplying at least 6 more
                    // bytes completes it.
                    if (bufferUsed_+ inputSize - index < requiredBufSize) {
                        if (bufferUsed_ == 0 && buffer_.length < requiredBufSize) {
                            buffer_ = new byte[requiredBufSize];
                        }
                        System.arraycopy(input,
                            inputOffset + index,
                            buffer_,
                            bufferUsed_,
                            inputSize - index);
                        bufferUsed_ += inputSize - index;
                        index = inputSize;
                        break;
                    }

                    // There should not be any unprocessed data in the rollover buffer...
                    if (bufferUsed_ >= requiredBufSize) {
                        throw new UnexpectedError("Unexpected amount of unprocessed data buffered in package reader.", null);
                    }

                    byte[] bufToProcess;
                    int bufToProcessOffset;
                    // A partly buffered stage takes only its missing tail from the input; with 4
                    // of 10 bytes buffered, 6 are copied. With nothing buffered, the stage is
                    // processed in place in the caller's array without copying.
                    if (bufferUsed_ != 0) {
                        int numBytesToCopy = requiredBufSize - bufferUsed_;
                        System.arraycopy(input, inputOffset + index, buffer_, bufferUsed_, numBytesToCopy);
                        bufferUsed_ += numBytesToCopy;
                        bufToProcess = buffer_;
                        bufToProcessOffset = 0;
                        index += numBytesToCopy;
                    } else {
                        bufToProcess = input;
                        bufToProcessOffset = inputOffset + index;
                        index += requiredBufSize;
                    }

                    // The fixed stage fills options_, which the next pass of the loop needs to
                    // size the variable stage.
                    if (stage_ == PkgHeaderStage.HEADER_FIXED) {
                        if (!pkgImpl_.processHeader_FixedDataStage(
                            options_, bufToProcess, bufToProcessOffset, requiredBufSize)) {
                            stage_ = PkgHeaderStage.HEADER_INVALID;
                            throw new UnexpectedData(MSG_INVALID_PKG_HEADER, null);
                        }
                        // The buffer is emptied so the variable stage starts collecting from the
                        // beginning of buffer_.
                        bufferUsed_ = 0;
                        stage_ = PkgHeaderStage.HEADER_VARIABLE;
                    } else {
                        if (!pkgImpl_.processHeader_VarDataStage(
                            options_, bufToProcess, bufToProcessOffset, requiredBufSize)) {
                            stage_ = PkgHeaderStage.HEADER_INVALID;
                            throw new UnexpectedData(MSG_INVALID_PKG_HEADER, null);
                        }
                        stage_ = PkgHeaderStage.HEADER_VALID;
                        break;
                    }
                }
            }

            // This is the number of bytes consumed. Input beyond the end of the header is not
            // consumed here, and the caller must pass it on as content.
            return index;
        }

        /**
         * Check if the header has been successfully processed
         * and additional header data is not pending.
         * @return true If the header has been successfully processed
         * and additional header data is not pending.
         * Returns false if the header is corrupt or not fully processed.
         */
        public boolean isValidHeaderReady() {
            return stage_ == PkgHeaderStage.HEADER_VALID;
        }

        /**
         * Initialize the state used by this content processor
         * prior to beginning to process content.
         * This can only be called only once the header is ready and valid
         * (when isValidHeaderReady() returns true).
         * @param cipher stream to be used to go on to process the content.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void initProcessor(BlockStream cipher) throws BCMException {
            // The handler receives the options parsed from the header. pkgImpl_ is only set once a
            // version byte has been accepted.
            pkgImpl_.initReadState(getOptions(), cipher);
        }

        /**
         * Process content data payload.
         * This can only be called only once the header is ready and valid
         * (when isValidHeaderReady() returns true).
         * @param input Buffer of data to process.
         * @param inputOffset Offset where data begins in input buffer.
         * @param inputSize Length of data to process starting at offset.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void processContent(byte[] input, int inputOffset, int inputSize) throws BCMException {
            // Content before a complete, valid header is refused, since pkgImpl_ and options_ are
            // not settled until then.
            if (!isValidHeaderReady()) {
                throw new UnexpectedError(MSG_INVALID_PKG_HEADER, null);
            }
            pkgImpl_.processContent(input, inputOffset, inputSize);
        }

        /**
         * Processes final package data found after the content data payload.
         * This can only be called once the stream has been finalized and
         * only called once there is no more content data to be processed
         * (when there is no more data left in the underlying stream).
         * This can only be called if isValidHeaderReady() returns true.
         * @param input Buffer containing footer data to process.
         * @param inputOffset Offset in buffer where footer data is found.
         * @param inputSize Size of footer data.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void processFooter(byte[] input, int inputOffset, int inputSize) throws BCMException {
            if (!isValidHeaderReady()) {
                throw new UnexpectedError(MSG_INVALID_PKG_HEADER, null);
            }
            // The footer is checked using the options parsed from the header.
            pkgImpl_.readFooter(input, inputOffset, inputSize, options_);
        }

        /**
         * Get the size, in bytes, of the footer data for this package version.
         * @return the size of footer data for this package version.
         * @throws UnexpectedError when the header is not valid or not ready.
         */
        public int getFooterSize() throws UnexpectedError {
            if (!isValidHeaderReady()) {
                throw new UnexpectedError(MSG_INVALID_PKG_HEADER, null);
            }
            try {
                // A UsageError from the handler is rethrown as UnexpectedError, the only exception
                // this method declares.
                return pkgImpl_.get_readFooterSize(options_);
            } catch (UsageError x) {
                throw new UnexpectedError(x);
            }
        }

        /**
         * Get the cipher options that were found in the package header.
         * This can only be called once the header is ready and valid
         * (when isValidHeaderReady() returns true).
         * @return cipher options that were found in the package header.
         */
        public CipherOptions getOptions() {
            return options_;
        }

        /** Stages of reading the package. */
        private enum PkgHeaderStage {
            /** Reading the package version number */
            HEADER_VERSION,
            /** Reading the bits after the package version number */
            HEADER_VERSION_EXTRA,
            /** Reading the fixed-sized header stage */
            HEADER_FIXED,
            /** Reading the variable-sized header stage */
            HEADER_VARIABLE,
            /** Header stage is done and valid */
            HEADER_VALID,
            /** Header stage is done and invalid */
            HEADER_INVALID
        }

        /** Package handler bound to this reader based on package version
         * when the package version is first read. */
        private PkgImpl pkgImpl_ = null;

        /** cipher options for this header reader, updated as read. */
        private CipherOptions options_;

        /** Buffer used for caching header data until enough data has been read. */
        private byte[] buffer_ = new byte[0];

        /** Number of bytes used in the buffer. */
        private int bufferUsed_ = 0;

        /** current stage of the header read. */
        private PkgHeaderStage stage_ = PkgHeaderStage.HEADER_VERSION;
    }

    /**
     * Defines the writing functionality for a PKG header, content, an footer.
     */
    public static final class PkgWriter {
        /**
         * Initialize the writer.
         * @param options Cipher options for the work.
         * @param cipher Cipher used to write the content.
         * @param desiredVersion version to use for writing.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void init(CipherOptions options, BlockStream cipher, int desiredVersion) throws BCMException {
            options_ = options;
            // A handler chosen by an earlier init does not carry over.
            pkgImpl_ = null;
            // Zero means no preference. The scan runs from the end of s_Pkgs, which lists versions
            // in ascending order, and takes the first factory that accepts the options.
            if (desiredVersion == 0) {
                // Pick the highest supported version
                for (int i = s_Pkgs.length; i > 0; --i) {
                    if (s_Pkgs[i - 1].isCompatible(options_)) {
                        // If the chosen factory fails to create a handler, the scan still stops
                        // here, and the null result is reported as incompatible instead of falling
                        // back to an older version.
                        pkgImpl_ = s_Pkgs[i - 1].createPkgHandler();
                        break;
                    }
                }
            } else {
                // An explicit version is used whenever a factory for it exists; isCompatible is
                // not consulted on this path.
                pkgImpl_ = getPkgImpl(desiredVersion);
            }

            if (pkgImpl_ == null) {
                throw new UnexpectedError(MSG_INCOMPATIBLE_VERSION, null);
            }

            // Version-specific write state is set up before any header or content is written.
            pkgImpl_.initWriteState(options_, cipher);
        }

        /**
         * Get the size of the package header for writing.
         * @return the size of the package header for writing.
         * @throws UnexpectedError An error occurred. Please check the error code for details.
         */
        public int getHeaderSize() throws UnexpectedError {
            try {
                // The 2 counts the version byte and the zero byte that writeHeader places ahead of
                // the version's own header.
                return 2 + pkgImpl_.getHeader_FixedDataSize()
                    + pkgImpl_.getHeader_writeVarDataSize(options_);
            } catch (UsageError x) {
                throw new UnexpectedError(x);
            }
        }

        /**
         * Get the size of the footer for the package when being written.
         * @return the size of the footer for the package when being written.
         * @throws UnexpectedError An error occurred. Please check the error code for details.
         */
        public int getFooterSize() throws UnexpectedError {
            try {
                return pkgImpl_.get_writeFooterSize(options_);
            } catch (UsageError x) {
                throw new UnexpectedError(x);
            }
        }

        /**
         * Write a package header for writing.
         * @param output Output buffer for header.
         * @param outputOffset Offset of header in output buffer.
         * @param outputSize Max size allocated in output buffer for header.
         * @return Size of header data.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public int writeHeader(byte[] output, int outputOffset, int outputSize) throws BCMException {
            if (pkgImpl_ == null) {
                throw new UnexpectedError(MSG_WRITER_UNINITIALIZED, null);
            }
            int outOffset = outputOffset;
            // The version is stored in a single byte, so versions above 255 cannot be written.
            boolean versionTooBig = pkgImpl_.getPkgVersion() > 0xFF;
            if (versionTooBig) {
                // Unsupported ability to handle package header with version greater than 255
                throw new UnexpectedError("Unsupported ability to handle package header with version greater than 255", null);
            }
            // These are the two leading bytes the reader expects: the version, then 0x00.
            output[outOffset + 0] = (byte) (pkgImpl_.getPkgVersion());
            output[outOffset + 1] = 0x00;
            outOffset += 2;
            // The version handler writes after the two leading bytes and is given the remaining
            // room.
            int outputHeaderSize = pkgImpl_.writeHeader(output, outOffset, outputSize - 2, options_);
            return 2 + outputHeaderSize;
        }

        /**
         * Process content data payload when being written.
         * @param input Buffer of data to process.
         * @param inputOffset Offset where data begins in input buffer.
         * @param inputSize Length of data to process starting at offset.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void processContent(byte[] input, int inputOffset, int inputSize) throws BCMException {
            if (pkgImpl_ == null) {
                throw new UnexpectedError(MSG_WRITER_UNINITIALIZED, null);
            }
            pkgImpl_.processContent(input, inputOffset, inputSize);
        }

        /**
         * Process final package footer data when being written.
         * @param output Buffer containing footer data to process.
         * @param outputOffset Offset in buffer where footer data goes.
         * @param outputSize Size of footer data.
         * @return Number of bytes written
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public int writeFooter(byte[] output, int outputOffset, int outputSize) throws BCMException {
            if (pkgImpl_ == null) {
                throw new UnexpectedError(MSG_WRITER_UNINITIALIZED, null);
            }
            return pkgImpl_.writeFooter(output, outputOffset, outputSize, options_);
        }

        /** Package handler selected for writing based on required (or best)
         * package version to use for writing. */
        private PkgImpl pkgImpl_ = null;

        /** cipher options for this header writer. */
        private CipherOptions options_;
    }

    /**
     * Defines the interface for a package version processor factory.
     */
    public static interface PkgFactory {
        /**
         * Get the version for this factory.
         * @return the version for this factory.
         */
        public int getPkgVersion();
        /**
         * Determine if the cipher options are supported with this factory.
         * @param options Cipher options to determine support for.
         * @return if the cipher options are supported with this factory.
         */
        public boolean isCompatible(CipherOptions options);
        /**
         * Create a package handler of this version for processing.
         * @return the package handler of this version for processing.
         */
        public PkgImpl createPkgHandler();
    }

    /**
     * Defines the interface for any package version processor.
     * The init methods are split into two to support different use cases.
     */
    public static interface PkgImpl {
        /**
         * Get the version for this implementation.
         * @return the version for this implementation.
         */
        public int getPkgVersion();

        /**
         * Initialize the state used by this content processor
         * prior to beginning to read content.
         * @param options cipher options for the content processing.
         * @param cipher cipher that will be used to process the content.
         * @throws BCMException en error was encountered, inspect the exception error code */
        public void initReadState(CipherOptions options, BlockStream cipher) throws BCMException;

        /**
         * Get the size of the fixed data size header stage.
         * This size is always fixed for a particular version of the package.
         * This is the first stage of processing the header after the
         * version determines header stages processing style.
         * @return the size of the fixed data header stage.
         */
        public int getHeader_FixedDataSize();

        /**
         * Processes the fixed data header stage and extracts the cipher options.
         * If data is large enough, then the internal variable data header stage will be calculated.
         * @param o_options cipher options that will be determined from the input.
         * @param input Buffer to process for the fixed data header stage.
         * @param inputOffset Offset of bytes in the input buffer.
         * @param inputSize Number of bytes in the input buffer, it must be able to hold the current stage.
         * @return successful processing of the input data.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public boolean processHeader_FixedDataStage(
            CipherOptions o_options, byte[] input, int inputOffset, int inputSize) throws BCMException;

        /**
         * Get the size of the variable data size header stage.
         * This depends on the version and the determined cipher options.
         * This is the second stage of processing the header after the
         * fixed data processing header stage.
         * @param options Names the cipher options to use in determining the size.
         * @return the size of the variable data header stage.
         */
        public int getHeader_readVarDataSize(CipherOptions options);

        /**
         * Processes the variable data header stage.
         * The processing stages are considered complete.
         * @param io_options processed cipher options.
         * @param input Buffer to process for the variable data header stage.
         * @param inputOffset Offset of bytes in the input buffer.
         * @param inputSize Number of bytes in the input buffer, it must be able to hold the current stage.
         * @return successful processing of the input data.
         * @throws UnexpectedError cipher options are not provided from process call.
         */
        public boolean processHeader_VarDataStage(
            CipherOptions io_options, byte[] input, int inputOffset, int inputSize) throws UnexpectedError;

        /**
         * Get the size of the footer data for this package version when reading it.
         * @param options Cipher options to use in determining the size.
         * @return the size of the footer data for this package version.
         * @throws UsageError An error occurred. Please check the error code for details.
         */
        public int get_readFooterSize(CipherOptions options) throws UsageError;

        /**
         * This call must be completed exactly once if there has been a successful
         * processing of the input data thru processHeader_VarDataStage() and
         * beginning of content has been processed with the appropriate
         * mechanism for the version of the package's content cipher must be done.
         * @param input Buffer of bytes to process for this particular version of package.
         * @param inputOffset Offset of input buffer data to process.
         * @param inputSize Size of input buffer data to process; this must fill the entire stage.
         * @param options cipher options needed to process the footer.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void readFooter(byte[] input, int inputOffset, int inputSize, CipherOptions options) throws BCMException;

        /**
         * Initialize the state used by this content processor
         * prior to beginning to write content.
         * @param options Cipher options for the content processing.
         * @param cipher Cipher that will be used to process the content.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void initWriteState(CipherOptions options, BlockStream cipher) throws BCMException;

        /**
         * Get the size of the header data for writing.
         * This depends on the version and the cipher options provided.
         * @param options Cipher options to use in determining the size.
         * @return the size of the header data for writing.
         * @throws UsageError An error occurred. Please check the error code for details.
         */
        public int getHeader_writeVarDataSize(CipherOptions options) throws UsageError;

        /**
         * Write a package header for a particular version for later decryption/decompression.
         * @param output Output buffer for header.
         * @param outputOffset Offset of header in output buffer.
         * @param outputSize Max size allocated in output buffer for header.
         * @param options Cipher options to use in writing the header.
         * @return Size of header data.
         */
        public int writeHeader(byte[] output, int outputOffset, int outputSize, CipherOptions options)
            throws UsageError;

        /**
         * Process a chunk of content data.
         * @param input Buffer of bytes for this particular version of package.
         * @param inputOffset Offset of input buffer data to process.
         * @param inputSize Size of input buffer data to process; this must fill the entire stage.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void processContent(byte[] input, int inputOffset, int inputSize) throws BCMException;

        /**
         * Get the size of the footer for the package when being written.
         * @param options cipher options to use in determining the size.
         * @return the size of the footer for the package when being written.
         * @throws UsageError cipher options are not provided from process call.
         */
        public int get_writeFooterSize(CipherOptions options) throws UsageError;

        /**
         * Finalize (stream end) and write the footer output stage.
         * @param output Output buffer to encoded package footer.
         * @param outputOffset Offset of output buffer data to write.
         * @param outputSize Max size allocated in output buffer for the footer.
         * @param options cipher options needed to process the content.
         * @return Number of bytes written to the output buffer.
         * @throws BCMException an error was encountered, inspect the exception error code.
         */
        public int writeFooter(byte[] output, int outputOffset, int outputSize, CipherOptions options) throws BCMException;
    }

    /** All available PKG version factories. */
    private static final PkgFactory[] s_Pkgs = new PkgFactory[] {
        new PkgV1(),
        new PkgV2(),
        new PkgV3(),
        new PkgV4()
    };

    /**
     * Get a new package implementation for the requested version.
     * @param pkgVersion Version to get new package implementation for.
     * @return a new package implementation for the requested version.
     * Returns <code>null</code> if there is no published version for the given version.
     */
    private static PkgImpl getPkgImpl(int pkgVersion) {
        // The search runs from the end, and each match asks the factory to create a new handler.
        // Null means no factory has that version, or its handler could not be created.
        for (int i = s_Pkgs.length; i > 0; --i) {
            if (s_Pkgs[i - 1].getPkgVersion() == pkgVersion) {
                return s_Pkgs[i - 1].createPkgHandler();
            }
        }
        return null;
    }

    /** Error message when the writer was used uninitialized */
    private static final String MSG_WRITER_UNINITIALIZED = "The header writer was not successfully initialized.";
    /** Error message when the header in the input is invalid */
    private static final String MSG_INVALID_PKG_HEADER = "Invalid header in packaged data.";
    /** Error message when there is no package support for cipher options */
    private static final String MSG_INCOMPATIBLE_VERSION =
        "The requested cipher features are not supported by the requested header version.";

}
