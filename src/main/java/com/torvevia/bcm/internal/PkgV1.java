package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.BlockStream;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.Digester;
import com.torvevia.bcm.PBEAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedData;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;

/**
 * Implementation of package version 1.
 */
public class PkgV1 implements Pkg.PkgFactory {
    /**
     * Partial implementation for package version 1 subclasses.
     *
     * Header stage layout written and read here (after the version bytes):
     *
     * <header size->: Total size of this header stage (big endian, 4 bytes)
     *
     * <cipher->: Cipher algorithm id (1 byte)
     *
     * <pbe->: PBE algorithm id (1 byte)
     *
     * <iv/salt size->: Number of iv or salt bytes N (big endian, 2 bytes)
     *
     * <iteration count->: PBE iteration count (big endian, 2 bytes)
     *
     * <iv/salt->: PBE salt when PBE is used, otherwise the IV (N bytes)
     */
    public static abstract class SimplePkgImpl implements Pkg.PkgImpl {
        /**
         * Retrieve the version for this implementation.
         * @return the version for this implementation.
         */
        public static int getVersion() {
            // This is static so the factory can report its version without creating a handler,
            // which would build a digester.
            return 1;
        }

        /**
         * Retrieve the version for this implementation.
         * @return the version for this implementation.
         */
        public int getPkgVersion() {
            return getVersion();
        }

        /**
         * Initialize the state used by this content processor
         * prior to beginning to read content.
         * @param options Cipher options for the content processing.
         * @param cipher cipher that will be used to process the content.
         * @throws BCMException en error was encountered, inspect the exception error code */
        public void initReadState(CipherOptions options, BlockStream cipher) throws BCMException {
            // no state needs to be initialized.
        }

        /**
         * Initialize the state used by this content processor
         * prior to beginning to write content.
         * In the simple implementation, simply calls initReadState().
         * @param options Cipher options for the content processing.
         * @param cipher Cipher that will be used to process the content.
         */
        public void initWriteState(CipherOptions options, BlockStream cipher) throws BCMException {
            initReadState(options, cipher);
        }

        /**
         * Get the size of the fixed data size header stage.
         * This size is always fixed for a particular version of the package
         * and is 10 bytes for this version.
         * This is the first stage of processing the header after the
         * version determines header stages processing style.
         * @return the size of the fixed data header stage.
         */
        public int getHeader_FixedDataSize() {
            // 10 = 4 (header size) + 1 (cipher id) + 1 (PBE id) + 2 (IV/salt size) + 2 (iteration
            // count).
            return 10;
        }

        /**
         * Processes the fixed data header stage and extracts the cipher options.
         * If data is large enough, then the internal variable data header stage will be calculated.
         * @param o_options cipher options that will be determined from the input.
         * @param input buffer to process for the fixed data header stage.
         * @param inputOffset Offset of bytes in the input buffer.
         * @param inputSize Number of bytes in the input buffer, it must be able to hold the current stage.
         * @return successful processing of the input data.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public boolean processHeader_FixedDataStage(
            /*out*/CipherOptions o_options, byte[] input, int inputOffset, int inputSize) throws BCMException {

            if (inputSize < getHeader_FixedDataSize()) {
                throw new UnexpectedError("Insufficient input for package process_FixedData", null);
            }

            int inOffset = inputOffset;

            // This is the big-endian 32-bit total length of this stage. A value with the top bit
            // set comes out negative and can never match the expected length below.
            headerLength = ((input[inOffset + 0] & 0xFF) << 24)
                + ((input[inOffset + 1] & 0xFF) << 16)
                + ((input[inOffset + 2] & 0xFF) << 8)
                + (input[inOffset + 3] & 0xFF);
            inOffset += 4;

            // Java bytes are signed, so ids from 128 up read as negative and are rejected here.
            // This range check must come before the values() lookup, which has no bounds check of
            // its own.
            if (input[inOffset] < 0 || input[inOffset] >= CipherAlg.values().length) {
                return false;
            }
            CipherAlg alg = GetCipherAlgorithm(input[inOffset]);
            // The id must also name an algorithm that AlgInfo reports as valid.
            if (!((Boolean) AlgInfo.getCipherAlgorithmInfo(alg, AlgInfo.CipherInfo.VALIDITY, 0))) {
                return false;
            }
            inOffset += 1;
            if (input[inOffset] < 0 || input[inOffset] >= PBEAlg.values().length) {
                return false;
            }
            PBEAlg pbeAlg = GetPBEAlgorithm(input[inOffset]);
            if (!((Boolean) AlgInfo.getPBEAlgorithmInfo(pbeAlg, AlgInfo.PBEInfo.VALIDITY))) {
                return false;
            }
            inOffset += 1;
            // Both 16-bit fields are unsigned, 0..65535; for example, bytes 0x00 0x10 give 16. The
            // size is kept in a field because getHeader_readVarDataSize returns it as the variable
            // stage size.
            ivOrSaltSize = ((input[inOffset + 0] & 0xFF) << 8) + (input[inOffset + 1] & 0xFF);
            int pbeIterCount = ((input[inOffset + 2] & 0xFF) << 8) + (input[inOffset + 3] & 0xFF);

            // The options are written before the length check, so a header rejected below still
            // leaves them modified.
            o_options.setCipherAlgorithm(alg);
            o_options.setPBEAlgorithm(pbeAlg);
            // The iteration count is applied only when PBE is in use; otherwise the field is
            // ignored.
            if (o_options.isUsingPBE()) {
                o_options.setPBEIterationCount(pbeIterCount);
            }

            // Compare header length with expected length
            if (headerLength != getHeader_FixedDataSize() + getHeader_readVarDataSize(o_options)) {
                // The stored length covers the 10 fixed bytes plus the IV or salt, not the two
                // version bytes; a 16-byte IV must give 26.
                return false;
            }

            return true;
        }

        /**
         * Get the size of the variable data size header stage.
         * This depends on the version and the determined cipher options.
         * This is the second stage of processing the header after the
         * fixed data processing header stage.
         * @param options names the cipher options to use in determining the size.
         * @return the size of the variable data header stage.
         */
        public int getHeader_readVarDataSize(CipherOptions options) {
            // The options are not consulted. The value comes from the last fixed stage parsed and
            // is 0 before one has been parsed.
            return ivOrSaltSize;
        }

        /**
         * Processes the variable data header stage.
         * The processing stages are considered complete.
         * @param io_options processed cipher options.
         * @param input Buffer to process for the variable data header stage.
         * @param inputOffset offset of bytes in the input buffer.
         * @param inputSize Number of bytes in the input buffer, it must be able to hold the current stage.
         * @return successful processing of the input data.
         * @throws UnexpectedError cipher options are not provided from process call.
         */
        public boolean processHeader_VarDataStage(
            /*io*/CipherOptions io_options, byte[] input, int inputOffset, int inputSize) throws UnexpectedError {
            if (inputSize < getHeader_readVarDataSize(io_options)) {
                throw new UnexpectedError("Insufficient input for package process_VarData", null);
            }

            // Whether these bytes are a salt or an IV follows from the PBE algorithm set in the
            // fixed stage.
            if (io_options.isUsingPBE()) {
                io_options.setPBESalt(input, inputOffset, ivOrSaltSize);
            } else {
                io_options.setIV(input, inputOffset, ivOrSaltSize);
            }

            return true;
        }

        /**
         * Get the size of the header data for writing.
         * This depends on the version and the cipher options provided.
         * @param options cipher options to use in determining the size.
         * @return the size of the header data for writing.
         * @exception UsageError an error occurred. Please check the error code for details.
         */
        public int getHeader_writeVarDataSize(CipherOptions options) throws UsageError {
            // The size is at least what the algorithm requires; an empty IV for a cipher needing
            // 16 bytes gives 16.
            int userDefinedSize = (options.isUsingPBE()) ? options.getPBESaltSize() : options.getIVSize();
            int requiredSize = (options.isUsingPBE()) ? BCM.getPBESaltSize(options.getPBEAlgorithm())
                                                      : BCM.getCipherIVSize(options.getCipherAlgorithm());
            if (userDefinedSize < requiredSize) {
                return requiredSize;
            } else {
                return userDefinedSize;
            }
        }

        /**
         * Write a package header for version 1 for later decryption/decompression.
         * @param output Output buffer for header.
         * @param outputOffset Offset of header in output buffer.
         * @param outputSize Max size allocated in output buffer for header.
         * @param options cipher options to use in writing the header.
         * @return Size of header data.
         * @throws UsageError an error occurred. Please check the error code for details.
         */
        public int writeHeader(
            byte[] output, int outputOffset, int outputSize, CipherOptions options) throws UsageError {
            int outOffset = outputOffset;

            // Calculate header body size
            int headerLength = getHeader_FixedDataSize() + getHeader_writeVarDataSize(options);

            // Insert header body size
            output[outOffset + 0] = (byte) ((headerLength >> 24) & 0xFF);
            output[outOffset + 1] = (byte) ((headerLength >> 16) & 0xFF);
            output[outOffset + 2] = (byte) ((headerLength >> 8) & 0xFF);
            output[outOffset + 3] = (byte) (headerLength & 0xFF);
            outOffset += 4;

            // Insert algorithm ID
            output[outOffset] = GetCipherAlgorithmID(options.getCipherAlgorithm());
            outOffset += 1;

            output[outOffset] = GetPBEAlgorithmID(options.getPBEAlgorithm());
            outOffset += 1;

            // The IV/salt field holds the PBE salt when PBE is used, otherwise the IV.
            int ivOrSaltSize;
            byte[] ivOrSalt;
            int ivOrSaltOffset;
            if (options.isUsingPBE()) {
                ivOrSaltSize = options.getPBESaltSize();
                ivOrSalt = options.getPBESalt();
                ivOrSaltOffset = options.getPBESaltOffset();
            } else {
                ivOrSaltSize = options.getIVSize();
                ivOrSalt = options.getIV();
                ivOrSaltOffset = options.getIVOffset();
            }

            // Insert IV/salt size
            output[outOffset + 0] = (byte) ((ivOrSaltSize >> 8) & 0xFF);
            output[outOffset + 1] = (byte) (ivOrSaltSize & 0xFF);
            outOffset += 2;

            // Insert iteration count
            int iterCount = options.getPBEIterationCount();
            // The iteration count is written even without PBE, and the reader then ignores it.
            // Only its low 16 bits are kept, and isCompatible limits it to 0xFFFF when PBE is
            // used.
            output[outOffset + 0] = (byte) ((iterCount >> 8) & 0xFF);
            output[outOffset + 1] = (byte) (iterCount & 0xFF);
            outOffset += 2;

            // Insert IV/salt
            if (ivOrSalt != null && ivOrSaltSize != 0) {
                System.arraycopy(ivOrSalt, ivOrSaltOffset, output, outOffset, ivOrSaltSize);
            }
            outOffset += ivOrSaltSize;

            // Done
            return outOffset - outputOffset;
        }

        /** The total header length */
        public int headerLength = 0;
        /** Size of the Initialization Vector or Salt */
        public int ivOrSaltSize = 0;

        /** Flag to determine if this is a valid header. */
        public boolean isValidHeader = false;
    }

    /**
     * Package version 1 processor whose footer is the SHA1 digest of the content.
     */
    public static class DigesterPkgImpl extends SimplePkgImpl {
        /** Default digest algorithm used as the message digest in PKG Vx. */
        private static final DigestAlg DEFAULT_PKG_DIGEST = DigestAlg.SHA1;

        /**
         * Constructor: Create the Digester handler for the content.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public DigesterPkgImpl() throws BCMException {
            // Each handler owns its own SHA1 digester, initialized here, so one handler covers the
            // content of exactly one stream.
            digester = BCM.createDigester(DEFAULT_PKG_DIGEST);
            digester.init();
        }

        /**
         * Get the size of the footer data for this package version when reading it.
         * @param options cipher options to use in determining the size.
         * @return the size of the footer data for this package version.
         */
        public int get_readFooterSize(CipherOptions options) throws UsageError {
            // The footer is exactly one SHA1 digest, whose size comes from BCM.
            return BCM.getDigestSize(DEFAULT_PKG_DIGEST);
        }

        /**
         * Reads the footer and validates the message digest on the unpackaged data.
         * @param input Buffer containing footer data to process.
         * @param inputOffset Offset in buffer where footer data is found.
         * @param inputSize size of footer data.
         * @param options cipher options needed to process the footer.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void readFooter(byte[] input, int inputOffset, int inputSize, CipherOptions options) throws BCMException {
            // The digest covers everything passed to processContent. Exactly the digest length is
            // compared, matching get_readFooterSize, and the first differing byte fails the
            // package.
            byte[] digest = new byte[BCM.getDigestSize(DEFAULT_PKG_DIGEST)];
            digester.finish(digest, 0, digest.length);

            for (int i = 0; i < digest.length; ++i) {
                if (input[inputOffset + i] != digest[i]) {
                    throw new UnexpectedData("Invalid message digest for data.", null);
                }
            }
        }

        /**
         * Update the digester state with the content passed in.
         * @param input Buffer of bytes for this particular version of package.
         * @param inputOffset offset of input buffer data to process.
         * @param inputSize Size of input buffer data to process; this must fill the entire stage.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public void processContent(byte[] input, int inputOffset, int inputSize) throws BCMException {
            // Every content chunk, whether being read or written, feeds the footer digest.
            digester.update(input, inputOffset, inputSize);
        }

        /**
         * Get the size of the footer for the package when being written.
         * @param options cipher options to use in determining the size.
         * @return the size of the footer for the package when being written.
         */
        public int get_writeFooterSize(CipherOptions options) throws UsageError {
            return BCM.getDigestSize(DEFAULT_PKG_DIGEST);
        }

        /**
         * Write the message digest of the processed content.
         * @param output Output buffer to encoded package footer.
         * @param outputOffset offset of output buffer data to write.
         * @param outputSize Max size allocated in output buffer for the footer.
         * @param options cipher options needed to process the content.
         * @return Number of bytes written to the output buffer.
         * @throws BCMException An error occurred. Please check the error code for details.
         */
        public int writeFooter(byte[] output, int outputOffset, int outputSize, CipherOptions options)
            throws BCMException {
            // Returns the number of bytes the digester wrote.
            return digester.finish(output, outputOffset, outputSize);
        }

        // Digester used to determine message integrity when scanning the data
        public Digester digester;
    }

    /**
     * Get the version for this factory implementation.
     * @return the version for this factory implementation.
     */
    public int getPkgVersion() {
        return SimplePkgImpl.getVersion();
    }

    /**
     * Determine if the cipher options are supported with this factory.
     * @param options cipher options to determine support for.
     * @return if the cipher options are supported with this factory.
     */
    public boolean isCompatible(CipherOptions options) {
        // Check that the cipher options we are about to use are supported
        // by the internal format of this package version
        boolean isValid = options.getCipherAlgorithm().ordinal() <= 0xFF;

        // These limits match the header field widths: one byte for each algorithm id, and two
        // bytes each for the iteration count and the IV/salt size.
        if (options.isUsingPBE()) {
            isValid = isValid && options.getPBEAlgorithm().ordinal() <= 0xFF;
            isValid = isValid && options.getPBEIterationCount() <= 0xFFFF;
            isValid = isValid && options.getPBESaltSize() <= 0xFFFF;
        } else {
            isValid = isValid && options.getIVSize() <= 0xFFFF;
        }
        return isValid;
    }

    /**
     * Get a new package implementation for the requested version.
     * @return a new package implementation for the requested version.
     */
    public Pkg.PkgImpl createPkgHandler() {
        try {
            return new DigesterPkgImpl();
        } catch (BCMException x) {
            // A digester that cannot be created yields null, which Pkg reports as an incompatible
            // version.
            return null;
        }
    }

    /**
     * @param algID byte algorithm index
     * @return CipherAlg matching algID
     */
    protected static CipherAlg GetCipherAlgorithm(byte algID) {
        // There is no bounds check here; callers must check the id first, as
        // processHeader_FixedDataStage does.
        return CipherAlg.values()[algID];
    }

    /**
     * @param alg CipherAlg alg
     * @return byte matching the alg algorithm
     */
    protected static byte GetCipherAlgorithmID(CipherAlg alg) {
        //determine cipher id
        if (alg == CipherAlg.CIPHER_DEFAULT) {
            // The default is resolved to a concrete algorithm, so the header never stores
            // CIPHER_DEFAULT itself.
            return (byte) AlgInfo.getDefaultCipherAlg().ordinal();
        }
        // The cast keeps only the low 8 bits; isCompatible caps ordinals at 0xFF.
        return (byte) alg.ordinal();
    }

    /**
     * @param algID byte algorithm index
     * @return PBEAlg matching algID
     */
    protected static PBEAlg GetPBEAlgorithm(byte algID) {
        return PBEAlg.values()[algID];
    }

    /**
     * @param alg PBEAlg alg
     * @return byte matching the pbe
     */
    protected static byte GetPBEAlgorithmID(PBEAlg alg) {
        //determine pbe id
        if (alg == PBEAlg.PBE_DEFAULT) {
            // The default is resolved to a concrete algorithm, so the header never stores
            // PBE_DEFAULT itself.
            return (byte) AlgInfo.getDefaultPBEAlg().ordinal();
        }
        return (byte) alg.ordinal();
    }
}
