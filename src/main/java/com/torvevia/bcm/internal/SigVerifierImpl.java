package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.SigVerifier;
import com.torvevia.bcm.SignatureAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_Signature;

/**
 * Same lifecycle as the signer: construct (Initialized), update, then finish once. Finish always
 * resets to Uninitialized, and init() is needed before the next verification.
 */
public final class SigVerifierImpl implements SigVerifier {

    public SigVerifierImpl(
        byte [] sigKey, int sigKeyOffset, int sigKeyByteSize,
        SignatureAlg algorithm) throws BCMException {

        BcmRsaLib.CheckStartupErrors();
            
        // Validate the signature public key.
        Common.validateInputBuffer(sigKey, sigKeyOffset, sigKeyByteSize, "Signature verifier public key");

        // Determine size of signature.
        sigSize_ = BCM.getSignatureSize(algorithm);

        // Copy the public key to a separate buffer so it can be cleared properly.
        final byte publicKeyBER[] = new byte[sigKeyByteSize];
        try {
            try {
                // Get signature instance.
                sig_ = JSAFE_Signature.getInstance(((String)AlgInfo.getSigAlgorithmInfo(algorithm, AlgInfo.SigInfo.STRING)), "Java"); // RSA-specific
                
                // Get public key instance.
                System.arraycopy(sigKey, sigKeyOffset, publicKeyBER, 0, sigKeyByteSize); // Make a copy so it can be zeroed later
                // The caller's offset was already applied by the copy, so the key is read from
                // position 0 of the copy.
                publicKey_ = JSAFE_PublicKey.getInstance(publicKeyBER, 0, "Java"); // RSA-specific
                
            } catch (JSAFE_Exception x) {
                throw new UnexpectedError(x);
            }
        } finally {
            // Zeroes the copied public key on every path out of key setup.
            for (int i = 0; i < publicKeyBER.length; i++) {
                publicKeyBER[i] = 0;
            }
        }
        
        // Initialize the verifier.
        init();
    }

    // Reinitialize.
    // The function can throw the following error:
    //   UsageError - If the instance has been invalidated (deinitialized).
    public void init() throws BCMException {

        // Set before the checks, so a failed init leaves the verifier unusable until init
        // succeeds.
        state_ = State.Uninitialized;
        if (publicKey_ == null) { // Init may only reinitialize a context, not one that has been cleared.
            throw new UsageError("Trying to reinitialize a finalized context.", null);
        }
        
        // Initialize context.
        try {
            sig_.verifyInit(publicKey_, null);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        }
        
        state_ = State.Initialized;
    }

    // Provide more input to the signature.
    // The function can throw the following errors:
    //   UsageError - If the provided input buffer size is incorrect. Indicates a programming error.
    public void update(byte[] sigInput, int sigInputOffset, int sigInputByteSize) throws BCMException {

        // Spells out the two states that may take input; with three states this matches the
        // signer's Uninitialized check.
        if (state_ != State.Initialized && state_ != State.Updated) {
            throw new UsageError("Uninitialized signature verifier context being updated.", null);
        }
        
        // Validate input buffer.
        Common.validateInputBuffer(sigInput, sigInputOffset, sigInputByteSize, "Signature verifier input");

        // Update context.
        try {
            sig_.verifyUpdate(sigInput, sigInputOffset, sigInputByteSize);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        }
            
        state_ = State.Updated;
    }

    // Get the verification result.
    // The function can throw the following errors:
    //   UsageError - If the provided signature size is not what is expected. Indicates a programming error.
    public boolean finish(byte [] sig, int sigOffset, int sigByteSize) throws BCMException {
        
        // Finish from Initialized verifies a signature over empty input.
        if (state_ == State.Uninitialized) {
            throw new UsageError("Signature verifier context being finalized while uninitialized.", null);
        }
            
        // Validate the input signature size.
        if (sig == null || sigByteSize != sigSize_) {
            // The size must equal sigSize_ exactly, unlike the signer's output buffer, which only
            // needs to be large enough.
            throw new UsageError("Signature passed to signature verifier has an unexpected size.", null);
        }
        
        // Finish the signature verification.
        boolean verify = false;
        try {
            // The library result is returned as is; only a JSAFE_Exception becomes an error.
            verify = sig_.verifyFinal(sig, sigOffset, sigByteSize);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        } finally {
            // Reset even on exception, so every finish attempt needs init() before reuse.
            state_ = State.Uninitialized; // Make sure to always clear the state.
            
            // Clear the cryptographic context before returning.
            sig_.clearSensitiveData();
        }
        
        return verify;
    }

    // Clear the verifier's sensitive data.
    public void clearSensitiveData() {
        // Only clears once. Afterwards init() throws UsageError because publicKey_ is null.
        if (publicKey_ != null) { // Only clear once; the fields are nulled afterwards.
            publicKey_.clearSensitiveData();
            sig_.clearSensitiveData();
            publicKey_ = null;
            sig_ = null;
        }
    }

    private JSAFE_PublicKey publicKey_;
    private JSAFE_Signature sig_;
    private int sigSize_;

    // Possible internal context states.
    private enum State {
        Uninitialized,
        Initialized,
        Updated
    };
    private State state_ = State.Uninitialized;
}
