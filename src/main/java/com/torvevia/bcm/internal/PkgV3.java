/*
 * Handles version 3 packages, reusing PkgV1's SimplePkgImpl but reading and writing no footer and
 * ignoring the content passed through processContent, so a package carries no check of its own.
 * The outer class accepts only options that have no extra data buffers.
 */
package com.torvevia.bcm.internal;

import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UsageError;

public class PkgV3 extends PkgV1
{
    private static class PkgV3Impl extends PkgV1.SimplePkgImpl
    {
        /** Current package version that is found in BCM pkg headers. */
        public static int
        getVersion()
        {
            return 3;
        }

        public int
        getPkgVersion()
        {
            return getVersion();
        }

        /**
         * A footer size of zero on both the read and the write side keeps readers and writers of
         * this version consistent.
         */
        public int
        get_readFooterSize(
                           CipherOptions i_options
                          )
        throws UsageError
        {
            //
            // no footer
            //
            return 0;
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
            //
            // no footer
            //
        }

        /**
         * Content bytes are accepted and dropped; nothing is accumulated, so readFooter has
         * nothing to verify.
         */
        public void
        processContent(
            byte[]		i_input,
            int			i_inputOffset,
            int			i_inputSize
            )
        throws BCMException
        {
            //
            // this package keeps no digest of the content
            //
        }

        public int
        get_writeFooterSize(
                            CipherOptions i_options
                           )
        throws UsageError
        {
            //
            // no footer
            //
            return 0;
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
            //
            // no footer
            //
            return 0;
        }

    } // End of PkgV3Impl

    public int getPkgVersion()
    {
        return PkgV3Impl.getVersion();
    }

    /**
     * Rejects any options carrying extra data; PkgV2 is the version that accepts extra buffers.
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
        return new PkgV3Impl();
    }
}
