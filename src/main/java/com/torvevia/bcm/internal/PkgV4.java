/*
 * Handles version 4 packages, which end with an encrypted footer that is checked on decryption.
 * The footer is a 4-byte all-zero id tag followed by a pseudo digest, which is simply the first
 * bytes of content captured by processContent, with zeros where the content is shorter. On write,
 * writeFooter encrypts tag plus digest with the package cipher. On read, initReadState keeps the
 * cipher and may enlarge the digest, processContent captures the same prefix, and readFooter
 * decrypts the footer and throws UnexpectedData unless both parts match.
 */
package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.BlockStream;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedData;
import com.torvevia.bcm.exception.UsageError;

import java.util.Arrays;

public class PkgV4 extends PkgV1
{
    private static class PkgV4Impl extends PkgV1.SimplePkgImpl
    {
        public PkgV4Impl()
        {
            // Both buffers start zeroed, so content shorter than the digest leaves trailing zeros
            // that are compared on both sides.
            Arrays.fill(idTag_, (byte)0x0);
            Arrays.fill(pseudoDigest_, (byte)0x0);
        }

        /** Current package version that is found in BCM pkg headers. */
        public static int
        getVersion()
        {
            return 4;
        }

        public int
        getPkgVersion()
        {
            return getVersion();
        }

        /**
         * Must run before readFooter, which uses the cipher stored here.
         */
        public void
        initReadState(
                 CipherOptions io_options,
                 BlockStream   io_cipher
                 )
        throws BCMException
        {
            cipher_ = io_cipher;

            // For a cipher with block size 1, the digest buffer is resized so that tag plus digest
            // equals the encrypted size that AES-128-ECB options give for the original 28-byte
            // footer; the new buffer is zeroed.
            if(BCM.getCipherBlockSize(io_options.getCipherAlgorithm())
                    == 1 )
            {
                CipherAlg pseudoCipher = CipherAlg.AES_128_ECB;
                CipherOptions pseudoOptions =
                new CipherOptions(pseudoCipher);
                int origFooterSize = pseudoDigest_.length + idTag_.length;
                int newFooterSize =
                BCM.getMaxEncryptedSize(origFooterSize, pseudoOptions, false);

                pseudoDigest_ = new byte[newFooterSize - idTag_.length];

                Arrays.fill(pseudoDigest_, (byte)0x0);
            }
        }

        /**
         * The size is the cipher's maximum encrypted size for tag plus digest, so it depends on
         * the options' algorithm and, for block-size-1 ciphers, on the resizing in initReadState.
         * BCMException is rethrown as the declared UsageError.
         */
        public int
        get_readFooterSize(
                           CipherOptions i_options
                          )
        throws UsageError
        {
            //
            // the footer is the encrypted id tag followed by the
            // pseudo digest of the content.
            //

            try
            {
                return BCM.getMaxEncryptedSize(
                    pseudoDigest_.length + idTag_.length,
                    i_options,
                    false
                    );
            }
            catch(BCMException x)
            {
                throw new UsageError(x.getMessage(),x);
            }
        }

        public void
        readFooter(
                    byte[]        i_input,
                    int            i_inputOffset,
                    int            i_inputSize,
                    CipherOptions io_options
                  )
        throws BCMException
        {
            int curWriteIndex = 0;

            //
            // decrypt the package footer.
            //
            cipher_.init();

            // The encrypted footer size is used as the buffer's capacity; curWriteIndex records
            // how many plaintext bytes update and finish actually produce.
            byte[] decryptedFooter = new byte[get_readFooterSize(io_options)];

            curWriteIndex =
            cipher_.update(
                            decryptedFooter,  0,                  decryptedFooter.length,
                            i_input,          i_inputOffset,      i_inputSize
                          );

            curWriteIndex +=
            cipher_.finish(decryptedFooter,   curWriteIndex,      decryptedFooter.length - curWriteIndex);

            //
            // compare the decrypted footer with the id tag and the digest
            // collected during content processing.
            //
            int decryptedFooterSize           = curWriteIndex;
            int expectedFooterSize            = idTag_.length + pseudoDigest_.length;
            boolean badDigest                 = false;

            // Decrypted output shorter than tag plus digest counts as a mismatch instead of being
            // read past its end.
            if (decryptedFooterSize < expectedFooterSize)
            {
                badDigest = true;
            }
            else
            {
                int Index;
                for(Index = 0; Index < idTag_.length; ++Index)
                {
                    if ((idTag_[Index] != decryptedFooter[Index]))
                    {
                        badDigest = true;
                        break;
                    }
                }

                // The digest is compared only if the tag matched. Bytes beyond tag plus digest,
                // such as the zero padding added by writeFooter, are ignored.
                if (!badDigest)
                for(Index = 0; Index < pseudoDigest_.length; ++Index)
                {
                    if ((pseudoDigest_[Index] !=
                            decryptedFooter[
                                            Index
                                            + idTag_.length
                                            ]
                        ))
                    {
                        badDigest = true;
                        break;
                    }
                }
            }

            if (badDigest)
            {
                throw new UnexpectedData(
                                           "Invalid message digest for data.",
                                           null
                                                );
            }
        }

        /**
         * Copies only the first pseudoDigest_.length bytes seen across all calls. Example with a
         * 24-byte digest: calls of 10 and then 20 bytes copy 10 and then 14, leaving numBytesUsed_
         * at 24, and later calls copy nothing.
         */
        public void
        processContent(
            byte[]		i_input,
            int			i_inputOffset,
            int			i_inputSize
            )
        throws BCMException
        {
            if (numBytesUsed_ < pseudoDigest_.length && i_inputSize > 0)
            {
                int bytesToCopy = (pseudoDigest_.length - numBytesUsed_);
                bytesToCopy =   ((i_inputSize < bytesToCopy)  ?
                                                               i_inputSize
                                                            :  bytesToCopy);

                System.arraycopy(
                                 i_input,               i_inputOffset,
                                 pseudoDigest_,         numBytesUsed_,
                                 bytesToCopy
                                         );

                numBytesUsed_ += bytesToCopy;
            }
        }

        /**
         * Write and read sizes are the same, so a footer written with given options is read back
         * with the same length.
         */
        public int
        get_writeFooterSize(
                            CipherOptions i_options
                           )
        throws UsageError
        {
            return get_readFooterSize(i_options);
        }

        public int
        writeFooter(
                     byte[]        o_output,
                     int        i_outputOffset,
                     int        i_outputSize,
                     CipherOptions i_options
                   )
        throws BCMException
        {
            // Throws before anything is written if the output is smaller than the full encrypted
            // footer.
            Common.validateBufferSize(
                                       o_output,
                                       i_outputOffset, i_outputSize,
                                       get_writeFooterSize(i_options),
                                       "Package encrypter"
                                     );

            //
            // build up the footer to encrypt, it consists of a value to signify
            // the end of the package, and the message digest collected during
            // content streaming.
            //
            int footerSize = idTag_.length + pseudoDigest_.length;
            // Block ciphers without automatic padding need input that fills whole blocks, so the
            // plaintext is widened to the full encrypted footer size and zero-filled after the
            // digest. Other ciphers encrypt tag plus digest as they are.
            CipherAlg cipherAlg = i_options.getCipherAlgorithm();
            int blockSize = BCM.getCipherBlockSize(cipherAlg);
            if (
             !BCM.isCipherAutoPadded(cipherAlg)
             &&
             ( blockSize != 1 )
            )
            {
             //
             // block ciphers without automatic padding get the footer
             // zero-padded to the full encrypted size.
             //
             footerSize = get_writeFooterSize(i_options);
            }
            byte[] decryptedFooter = new byte[footerSize];
            Arrays.fill(decryptedFooter, (byte)0x0);
            System.arraycopy(
                        idTag_,             0,
                        decryptedFooter,    0,
                        idTag_.length
                        );
            System.arraycopy(
                        pseudoDigest_,      0,
                        decryptedFooter,    idTag_.length,
                        pseudoDigest_.length
                        );

            //
            // encrypt our built up footer.
            //
            cipher_.init();

            // The stream is reinitialised just before encrypting, and the returned count sums the
            // bytes written by update and finish.
            int bytesWritten =
            cipher_.update(
                            o_output,           i_outputOffset,
                            i_outputSize,
                            decryptedFooter,    0,
                            decryptedFooter.length
                          );

            bytesWritten +=
            cipher_.finish(
                            o_output,           i_outputOffset + bytesWritten,
                            i_outputSize - bytesWritten
                            );

            return bytesWritten;
        }

            /**
             * Set by initReadState; both readFooter and writeFooter drive it.
             */
            BlockStream cipher_               ;
            /**
             * The tag is never written to, so it stays zero; the digest holds 24 bytes unless
             * initReadState replaces it with a larger buffer.
             */
            byte[ ] idTag_                = new byte[4] ;
            byte[ ] pseudoDigest_         = new byte[24];
            /**
             * Number of digest bytes already filled by processContent.
             */
            int     numBytesUsed_         = 0           ;

    } // End of PkgV4Impl

    public int getPkgVersion()
    {
        return PkgV4Impl.getVersion();
    }

    /**
     * Rejects any options carrying extra data, in the same way as PkgV3.
     */
    public boolean isCompatible(CipherOptions i_options)
    {
        if ( ! super.isCompatible(i_options) )
            return false;

        if ( i_options.getNumExtraDataBuffers() != 0 )
            return false;

        return true;
    }

    public Pkg.PkgImpl
    createPkgHandler()
    {
        return new PkgV4Impl();
    }
}
