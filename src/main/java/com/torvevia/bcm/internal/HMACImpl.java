package com.torvevia.bcm.internal;

import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.HMAC;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_MAC;
import com.rsa.jsafe.JSAFE_SecretKey;

/** Implementation of HMAC */
public class HMACImpl implements HMAC
{
    /**
     * Constructor.
     * @param key Raw HMAC key. May be any length, including zero.
     * @param keyOffset Offset of the HMAC key in the key byte buffer.
     * @param keySize Size of the HMAC key.
     * @param alg Digest algorithm to use.
     * @throws BCMException An error occurred. Please check the error code for details.
     */
    public HMACImpl(byte[] key, int keyOffset, int keySize, DigestAlg alg) throws BCMException {
        BcmRsaLib.CheckStartupErrors();
        // The digest size is kept so finish() can check the output buffer beforehand and the
        // produced length afterwards.
        digestSize_ = (Integer) AlgInfo.getDigestAlgorithmInfo(alg, AlgInfo.DigestInfo.SIZE);
        // Init HMAC context
        try {
            String digestAlgString = (String) AlgInfo.getDigestAlgorithmInfo(alg, AlgInfo.DigestInfo.STRING);
            digester_ = JSAFE_MAC.getInstance("HMAC/" + digestAlgString, "Java");
            // The key object comes from the MAC instance so it matches the chosen algorithm; a
            // zero-length key is accepted.
            key_ = digester_.getBlankKey();
            key_.setSecretKeyData(key, keyOffset, keySize);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        }
        // Perform other common initialization
        init();
    }

    /**
     *  Reinitialize the context.
     *  @throws BCMException An error occurred. Please check the error code for details.
     */
    public void init() throws BCMException  {
        // The context is marked uninitialized first, so a failed macInit leaves update() and
        // finish() rejecting it.
        state_ = State.Uninitialized;
        // key_ is null only after clearSensitiveData(), so a cleared context cannot be
        // reinitialized.
        if(key_ == null) {
            throw new UsageError("Trying to reinitialize a finalized context.", null);
        }
        try {
            digester_.macInit(key_, null);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        }
        state_ = State.Initialized;
    }

    /**
     * Update the context with new data.
     * @param input HMAC data buffer.
     * @param inputOffset Offset of data in buffer. Must be in the range 0..input.length.
     * @param inputSize Size of data in buffer.
     * @throws BCMException An error occurred. Please check the error code for details.
     */
    public void update(byte[] input, int inputOffset, int inputSize) throws BCMException {
        if (state_ == State.Uninitialized) {
            throw new UsageError("Uninitialized HMAC context being updated.", null);
        }
        Common.validateInputBuffer(input, inputOffset, inputSize, "HMAC input");
        // An empty update skips the library call but still counts as an update.
        if (inputSize != 0) {
            try {
                digester_.macUpdate(input, inputOffset, inputSize);
            } catch (JSAFE_Exception x) {
                throw new UnexpectedError(x);
            }
        }
        state_ = State.Updated;
    }

    /**
     * Finalize the HMAC and return the output.
     * @param digestOutput Output buffer to receive HMAC. The buffer must be large enough to receive the entire HMAC.
     * @param digestOutputOffset Offset in digestOutput buffer to start output.
     * @param digestOutputSize Size of digestOutput buffer.
     * @throws BCMException An error occurred. Please check the error code for details.
     * @return int size of the HMAC
     */
    public int finish(byte[] digestOutput, int digestOutputOffset, int digestOutputSize) throws BCMException {
        if (state_ == State.Uninitialized) {
            throw new UsageError("HMAC context being finalized while uninitialized.", null);
        }
        // The buffer is checked before macFinal, so nothing is written into a buffer too small for
        // the full HMAC.
        Common.validateBufferSize(digestOutput, digestOutputOffset, digestOutputSize, digestSize_, "HMAC output");

        int bytesWritten;
        try {
            bytesWritten = digester_.macFinal(digestOutput, digestOutputOffset);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        } finally {
            // This runs on success and on failure alike, so every finish needs a fresh init()
            // before further use; key_ is kept for that init.
            state_ = State.Uninitialized;
            digester_.clearSensitiveData();
        }

        // The context is already reset by this point, so a size mismatch still leaves it
        // uninitialized.
        if (bytesWritten != digestSize_) {
            throw new UnexpectedError("Generated HMAC output was not the expected size.", null);
        }
        return bytesWritten;
    }

    /**
     * Clear sensitive data maintained by the HMAC instance.
     */
    public void clearSensitiveData() {
        // A second call does nothing, since key_ is already null.
        if (key_ != null) {
            digester_.clearSensitiveData();
            key_.clearSensitiveData();
            key_ = null;
        }
    }

    /** States of an HMAC object */
    private enum State {
        /** Constructed but not yet initialized */
        Uninitialized,
        /** Initialized */
        Initialized,
        /** Updated at least once */
        Updated
    }

    /** The current state of the HMAC object */
    private State state_;

    /** JSAFE HMAC object */
    private JSAFE_MAC digester_;

    /** The key used by the digester. */
    private JSAFE_SecretKey key_;

    /** Output size of the digester in use */
    private int digestSize_;
}
