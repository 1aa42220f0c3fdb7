/*
 * Reads and writes the version 2 package header, which extends the version 1 layout with up to 255
 * id-tagged extra data buffers carried in the header. On decryption, processHeader_FixedDataStage
 * parses the 14 fixed bytes and stores the salt/IV size, chunk count and total chunk length in
 * fields. getHeader_readVarDataSize then sizes the variable part from those fields, and
 * processHeader_VarDataStage copies the salt or IV and each chunk into the options. On encryption,
 * initWriteState must run before writeHeader, because the written header length is computed from
 * the chunk count and total it records.
 */
package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.BlockStream;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.PBEAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;

import java.util.Iterator;

/**
    Package version 2. Supports extra data buffers, each tagged with an id,
    that are stored in the package header.
*/
public class PkgV2 extends PkgV1
{

    // =======================================================================
    /**
        PkgImpl for package v2.
    */
    private static class PkgV2Impl extends PkgV1.DigesterPkgImpl
    {

        /** Current package version that is found in BCM pkg headers. */
        public static int
        getVersion()
        {
            return 2;
        }

 // core
        public PkgV2Impl()
        throws BCMException
        {
            // Both counters start at zero and only become meaningful once
            // processHeader_FixedDataStage (reading) or initWriteState (writing) fills them in.
            totalExtraDataLength        = 0;
            numExtraDataChunks          = 0;
        }

 // common information regarding package
        public int
        getPkgVersion()
        {
            return getVersion();
        }

 // reading encrypted text
        public int
        getHeader_FixedDataSize()
        {
            // The fixed part is 4 bytes of header length, 1 cipher id, 1 PBE id, 2 of salt/IV
            // size, 2 of iteration count, 1 chunk count and 3 of total extra data length:
            // 4+1+1+2+2+1+3 = 14.
            return 14;
        }

        /**
         * Returns false rather than throwing when the header names an unknown or invalid
         * algorithm, or when its stored length disagrees with the length implied by its own
         * fields; only input shorter than 14 bytes throws. It also writes the cipher algorithm,
         * the PBE algorithm and, when PBE is in use, the iteration count into io_options.
         */
        public boolean
        processHeader_FixedDataStage(
                                     CipherOptions io_options,
                                     byte[] i_input,
                                     int    i_inputOffset,
                                     int    i_inputSize
                                    ) throws BCMException
        {
            if (i_inputSize < getHeader_FixedDataSize())
            {
                throw new UnexpectedError("Insufficient input for package "
                                          +"process_FixedData",
                                          null);
            }
            // Every multi-byte field is big-endian, and each byte is masked with 0xff so that
            // Java's signed bytes do not sign-extend into the higher bits.
            int inOffset = i_inputOffset;

            // Get header length from header
            this.headerLength = ((i_input[inOffset + 0] & 0xff) << 24)
                              + ((i_input[inOffset + 1] & 0xff) << 16)
                              + ((i_input[inOffset + 2] & 0xff) <<  8)
                              + ((i_input[inOffset + 3] & 0xff) <<  0) ;
            inOffset += 4;

            // Get cipher algorithm from header, after the range check that values() needs
            if (i_input[inOffset] < 0 || i_input[inOffset] >= CipherAlg.values().length)
                return false;
            // Bytes 0x80 and above read as negative and are rejected by the range check above, so
            // GetCipherAlgorithm only ever sees an index inside the enum.
            CipherAlg alg = PkgV1.GetCipherAlgorithm(i_input[inOffset]);
            // An algorithm that exists in the enum can still be marked invalid by AlgInfo, and
            // such a header is rejected.
            if ( (Boolean) AlgInfo.getCipherAlgorithmInfo(alg,
                                                       AlgInfo.CipherInfo.VALIDITY,
                                                       0) == false )
                return false;
            inOffset++;

            // Get PBE algorithm from header, after the same range check
            if (i_input[inOffset] < 0 || i_input[inOffset] >= PBEAlg.values().length)
                return false;
            PBEAlg pbeAlg = PkgV1.GetPBEAlgorithm(i_input[inOffset]);
            if (!((Boolean)AlgInfo.getPBEAlgorithmInfo(pbeAlg,
                                                       AlgInfo.PBEInfo.VALIDITY)).booleanValue())
                return false;
            inOffset++;

            // get PBE salt or IV size and PBE iteration count
            ivOrSaltSize =   ((i_input[inOffset + 0] & 0xff) << 8)
                           + ((i_input[inOffset + 1] & 0xff) << 0) ;
            inOffset += 2;
            // The iteration count is parsed in every case, but it is stored in the options only
            // when PBE is in use.
            int pbeIterCount =   ((i_input[inOffset + 0] & 0xff) << 8)
                               + ((i_input[inOffset + 1] & 0xff) << 0) ;
            inOffset += 2;

            // get count of extra data chunks
            numExtraDataChunks = (i_input[inOffset + 0] & 0xff);
            // The chunk count occupies one byte, so there are at most 255 chunks. The total length
            // that follows is a 3-byte value, so it is at most 16,777,215.
            inOffset += 1;

            // get total length of all chunks of extra data
            totalExtraDataLength =   ((i_input[inOffset + 0] & 0xff) << 16)
                                   + ((i_input[inOffset + 1] & 0xff) <<  8)
                                   + ((i_input[inOffset + 2] & 0xff) <<  0) ;

            // Make sure that all Options are set
            io_options.setCipherAlgorithm(alg);

            io_options.setPBEAlgorithm(pbeAlg);

            if (io_options.isUsingPBE())
            {
                io_options.setPBEIterationCount(pbeIterCount);
            }

            // Calculate whether header size matched what was expected
            if (headerLength != getHeader_FixedDataSize()
                                + getHeader_readVarDataSize(io_options))
            {
                // Example: a 16-byte IV with two chunks of 10 and 5 bytes gives a variable part of
                // 16 + 2*3 + 15 = 37, so the stored header length must be 14 + 37 = 51; any other
                // value rejects the header.
                return false;
            }

            return true;
        }

        /**
         * Depends only on the fields set by processHeader_FixedDataStage, not on i_options: the
         * salt/IV bytes, plus 3 bytes of length and id per chunk, plus the chunk data itself.
         */
        public int
        getHeader_readVarDataSize(
                                   CipherOptions i_options
                                 )
        {
            int totalSize  = ivOrSaltSize;
            totalSize     += numExtraDataChunks * 3;
            totalSize     += totalExtraDataLength;
            return totalSize;
        }

        /**
         * Must follow processHeader_FixedDataStage, whose fields give the salt/IV size and the
         * chunk count. The input starts at the salt or IV, followed by each chunk as a 2-byte
         * big-endian length, a 1-byte id and the data bytes.
         */
        public boolean
        processHeader_VarDataStage(
                                    CipherOptions io_options,
                                    byte[] i_input,
                                    int    i_inputOffset,
                                    int    i_inputSize
                                  )
        throws UnexpectedError
        {
            if (i_inputSize < getHeader_readVarDataSize(io_options))
            {
                throw new UnexpectedError("Insufficient input for package "
                                          +"process_VarData",
                                          null);
            }
            int inOffset = i_inputOffset;

            // Get PBE salt or IV from header and copy to io_options
            int size = ivOrSaltSize;
            // The same header bytes serve as the PBE salt when PBE is in use and as the cipher IV
            // otherwise.
            if (io_options.isUsingPBE())
            {
                io_options.setPBESalt(i_input, inOffset, size);
            }
            else
            {
                io_options.setIV(i_input, inOffset, size);
            }
            inOffset += size;

            // Get extra data chunks from header
            for (int i = 0 ; i < numExtraDataChunks ; i ++ )
            {
                // Each chunk's own 2-byte length decides how far to advance, so the chunks are
                // walked in the order they were written.
                int chunkLength =  ((i_input[inOffset + 0] & 0xff) << 8)
                                 + ((i_input[inOffset + 1] & 0xff) << 0) ;
                inOffset += 2;

                byte id = i_input[inOffset + 0];
                inOffset += 1;

                try
                {
                    io_options.addExtraData(i_input,
                                            inOffset, chunkLength, id,
                                            true);
                }
                catch (BCMException x)
                {
                    // Wrapped because this method declares only UnexpectedError; a chunk the
                    // options refuse aborts the rest of the header.
                    throw new UnexpectedError(x);
                }

                inOffset += chunkLength;
            }

            return true;
        }

///// writing encrypted text
        public void
        initWriteState(
                 CipherOptions io_options,
                 BlockStream   io_cipher
                 )
        throws BCMException
        {
            // Records the count and summed size of the options' extra buffers, so that
            // getHeader_writeVarDataSize, and through it writeHeader, can compute the header
            // length before any chunk is written.
            numExtraDataChunks      = io_options.getNumExtraDataBuffers();
            totalExtraDataLength    = 0;

            Iterator<Byte> iterId = io_options.getExtraDataIds().iterator();
            while ( iterId.hasNext() )
            {
                totalExtraDataLength += io_options.getExtraDataSize(iterId.next().byteValue());
            }
        }

        // Returns the size of the variable part of the header written for these options.
        public int
        getHeader_writeVarDataSize(
                             CipherOptions i_options
                            )
        throws UsageError
        {
            int pkgSize = 0;

            // The variable part reserves at least the algorithm's required salt or IV size. For
            // example, with an 8-byte salt supplied but 16 required, 16 bytes are counted; with 20
            // supplied, 20 are counted.
            int userDefinedSize =  ( i_options.isUsingPBE() )
                                ? i_options.getPBESaltSize()
                                : i_options.getIVSize();

            int requiredSize =  ( i_options.isUsingPBE() )
                                ? BCM.getPBESaltSize(i_options.getPBEAlgorithm())
                                : BCM.getCipherIVSize(i_options.getCipherAlgorithm());

            if (userDefinedSize < requiredSize)
            {
                // the options have less than the required number of bytes,
                // so reserve room for the required size
                pkgSize += requiredSize;
            }
            else
            {
                pkgSize += userDefinedSize;
            }

            // Each chunk adds 2 bytes of length and 1 byte of id on top of its data.
            pkgSize += numExtraDataChunks * 3;

            pkgSize += totalExtraDataLength;

            return pkgSize;
        }

        /**
         * Expects initWriteState to have run on the same options. Lays out the fixed 14 bytes,
         * reserves room for the 3-byte total extra length, writes the salt or IV and then each
         * chunk, and back-fills the total once the chunks are written. Returns the number of bytes
         * written.
         */
        public int
        writeHeader(
            byte[]		o_output,
            int			i_outputOffset,
            int			i_outputSize,
            CipherOptions io_options
            )
        throws UsageError
        {
            int outOffset = i_outputOffset;

            // Set total package length
            int pkgHeaderLenAsInt =   getHeader_FixedDataSize()
                                    + getHeader_writeVarDataSize(io_options);

            // The header length covers the fixed and variable parts together and is written
            // big-endian.
            o_output[outOffset + 0] = (byte)((pkgHeaderLenAsInt >> 24) & 0xff);
            o_output[outOffset + 1] = (byte)((pkgHeaderLenAsInt >> 16) & 0xff);
            o_output[outOffset + 2] = (byte)((pkgHeaderLenAsInt >>  8) & 0xff);
            o_output[outOffset + 3] = (byte)((pkgHeaderLenAsInt >>  0) & 0xff);
            outOffset += 4;

            // Set the cipher algorithm
            o_output[outOffset] = PkgV1.GetCipherAlgorithmID(io_options.getCipherAlgorithm());
            outOffset += 1;

            // Set the PBE algorithm
            o_output[outOffset] = PkgV1.GetPBEAlgorithmID(io_options.getPBEAlgorithm());
            outOffset += 1;

            int ivOrSaltSize;
            byte[] ivOrSalt;
            int ivOrSaltOffset;

            // The salt or IV is taken from the options' own array, offset and size, and that size
            // is both written to the header and used for the copy below.
            if (io_options.isUsingPBE())
            {
                ivOrSaltSize = io_options.getPBESaltSize();
                ivOrSalt = io_options.getPBESalt();
                ivOrSaltOffset = io_options.getPBESaltOffset();
            }
            else
            {
                ivOrSaltSize = io_options.getIVSize();
                ivOrSalt = io_options.getIV();
                ivOrSaltOffset = io_options.getIVOffset();
            }

            // Set the PBE salt/IV size
            o_output[outOffset + 0] = (byte)((ivOrSaltSize >> 8) & 0xff);
            o_output[outOffset + 1] = (byte)((ivOrSaltSize >> 0) & 0xff);
            outOffset += 2;

            // Set the PBE iteration count
            int iterCount = io_options.getPBEIterationCount();
            // Written even without PBE; in that case the reader parses it but does not apply it.
            o_output[outOffset + 0] = (byte)((iterCount >> 8) & 0xff);
            o_output[outOffset + 1] = (byte)((iterCount >> 0) & 0xff);
            outOffset += 2;

            // Set the number of extra data buffers
            byte numChunks = (byte)io_options.getNumExtraDataBuffers();
            o_output[outOffset + 0] = numChunks;
            outOffset += 1;

            // Hold the current output pointer
            int extraDataLengthOffset = outOffset;

            // Skips the 3-byte total extra length, which is filled in after the chunks because
            // only the chunks actually written are counted.
            outOffset += 3;

            // Set the PBE salt or IV
            if (   ivOrSalt != null && ivOrSaltSize != 0)
            {
                System.arraycopy(ivOrSalt, ivOrSaltOffset,
                                 o_output, outOffset,
                                 ivOrSaltSize);
            }
            // The offset advances by the declared size even when no array was copied, leaving
            // those output bytes unchanged.
            outOffset += ivOrSaltSize;

            // Set the extra data chunks
            int totalExtraSize = 0;
            Iterator<Byte> iterId = io_options.getExtraDataIds().iterator();
            while ( iterId.hasNext() )
            {
                byte id = iterId.next().byteValue();

                byte[] chunk = io_options.getExtraData(id);
                // An id with no data buffer is skipped entirely: no length, id or bytes are
                // written for it, and it adds nothing to the total.
                if ( chunk == null )
                {
                    continue;
                }

                int chunkLength = io_options.getExtraDataSize(id);
                o_output[outOffset + 0] = (byte)((chunkLength >> 8) & 0xff);
                o_output[outOffset + 1] = (byte)((chunkLength >> 0) & 0xff);
                outOffset += 2;

                o_output[outOffset + 0] = id;
                outOffset += 1;

                System.arraycopy(chunk, io_options.getExtraDataOffset(id),
                                 o_output, outOffset,
                                 chunkLength);
                outOffset += chunkLength;

                totalExtraSize += chunkLength;
            }

            // Set the total extra data length
            o_output[extraDataLengthOffset + 0] =  (byte)((totalExtraSize >> 16) & 0xff);
            o_output[extraDataLengthOffset + 1] =  (byte)((totalExtraSize >>  8) & 0xff);
            o_output[extraDataLengthOffset + 2] =  (byte)((totalExtraSize >>  0) & 0xff);

            // Example: a 16-byte IV and one 10-byte chunk give 14 + 16 + 3 + 10 = 43 bytes
            // returned.
            return outOffset - i_outputOffset;
        }

        /** Number chunks of extra data in a package V2 message. */
        public int      numExtraDataChunks;

        /** Length of all the extra data chunks in a package V2 message. */
        public int      totalExtraDataLength;

    } // End of PkgV2Impl

  // =========================================================================
  // From Pkg

    public int
    getPkgVersion()
    {
        return PkgV2Impl.getVersion();
    }

    /**
     * Beyond the base checks, requires between 1 and 255 extra buffers, since the count is a
     * single header byte, and no buffer over 65535 bytes, since each chunk length is two bytes.
     * Options without extra data are accepted by PkgV3 and PkgV4 instead.
     */
    public boolean
    isCompatible(CipherOptions i_options)
    {
        if ( ! super.isCompatible(i_options) )
            return false;

        if ( i_options.getNumExtraDataBuffers() == 0 )
            return false;
        if ( i_options.getNumExtraDataBuffers() > 255 )
            return false;

        Iterator<Byte> iterId = i_options.getExtraDataIds().iterator();
        while ( iterId.hasNext() )
        {
            if ( i_options.getExtraDataSize(iterId.next().byteValue()) > 65535)
                return false;
        }

        return true;
    }

    public Pkg.PkgImpl
    createPkgHandler()
    {
        // If the constructor fails, this returns null rather than throwing, so callers receive a
        // null handler in that case.
        try
        {
            return new PkgV2Impl();
        }
        catch(BCMException x)
        {
            return null;
        }
    }

}
