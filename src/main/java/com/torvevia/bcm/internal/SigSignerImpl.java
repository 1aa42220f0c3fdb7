package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.SigSigner;
import com.torvevia.bcm.SignatureAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_Signature;

/**
 * Lifecycle: the constructor leaves the signer Initialized; then update any number of times and
 * finish once. Finish always returns the state to Uninitialized, so init() must be called before
 * the next signature. After clearSensitiveData, init() throws UsageError.
 */
public final class SigSignerImpl implements SigSigner {
    
    // Construct with the given signature algorithm and the provided private key.
    // The function can throw the following error:
    //   UsageError - If the key data or size is invalid.
    //   AlgorithmNotSupported - If the requested algorithm (RSA-specific) is not supported.
    public SigSignerImpl(
        byte [] sigKey, int sigKeyOffset, int sigKeyByteSize, 
        SignatureAlg algorithm) throws BCMException {

        // Startup errors are reported before any argument is checked or any key material is
        // copied.
        BcmRsaLib.CheckStartupErrors();
        
        // Validate signature private key.
        Common.validateInputBuffer(sigKey, sigKeyOffset, sigKeyByteSize, "Signature signer private key");
        
        // Determine size of signature.
        sigSize_ = BCM.getSignatureSize(algorithm);
      
        // Copy the private key to a separate buffer so it can be cleared properly.
        final byte privateKeyBER[] = new byte[sigKeyByteSize];
        try {
            // The inner try turns library exceptions into UnexpectedError. The outer finally then
            // zeroes the key copy on every path, including that error.
            try {
                // Get signature instance.
                sig_ = JSAFE_Signature.getInstance(((String)AlgInfo.getSigAlgorithmInfo(algorithm, AlgInfo.SigInfo.STRING)), "Java"); // RSA-specific
                
                // Get private key instance.
                System.arraycopy(sigKey, sigKeyOffset, privateKeyBER, 0, sigKeyByteSize); // Make a copy so it can be zeroed later
                privateKey_ = JSAFE_PrivateKey.getInstance(((String)AlgInfo.getSigAlgorithmInfo(algorithm, AlgInfo.SigInfo.KEYPAIR_STRING)), "Java"); // RSA-specific
                // Only the copy is handed to the key object; the caller's sigKey array is not
                // modified here.
                privateKey_.setKeyData("SSLCPKCS1RSAPrivateKeyBER", new byte[][] {privateKeyBER});
                
            } catch (JSAFE_Exception x) {
                throw new UnexpectedError(x);
            }
        } finally {
            // Runs whether key setup succeeded or threw, so the copied key bytes never outlive the
            // constructor.
            for (int i = 0; i < privateKeyBER.length; i++) {
                privateKeyBER[i] = 0;
            }
        }
               
        // Initialize the signer. 
        init();
    }

    // Reinitialize.
    // The function can throw the following error:
    //   UsageError - If the instance has been invalidated (deinitialized).
    public void init() throws BCMException {

        // Set first, so a failed or refused init leaves update and finish rejecting calls until
        // init succeeds.
        state_ = State.Uninitialized;
        if (privateKey_ == null) { // Init may only reinitialize a context, not one that has been cleared.
            throw new UsageError("Trying to reinitialize a finalized context.", null); 
        }
        
        // Initialize context.
        try {
            sig_.signInit(privateKey_, null); 
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        }
        
        state_ = State.Initialized;
    }

    // Provide more input to the signature.
    // The function can throw the following errors:
    //   UsageError - If the provided input buffer size is incorrect. Indicates a programming error.
    public void update(byte[] sigInput, int sigInputOffset, int sigInputByteSize) throws BCMException {
            
        // Both Initialized and Updated may take more input.
        if (state_ == State.Uninitialized) {
            throw new UsageError("Uninitialized signature signer context being updated.", null);
        }
        
        // Validate input buffer.
        Common.validateInputBuffer(sigInput, sigInputOffset, sigInputByteSize, "Signature signer input");

        // Update context.
        try {
            sig_.signUpdate(sigInput, sigInputOffset, sigInputByteSize);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        }
        
        state_ = State.Updated;
    }

    // Obtain the completed signature.
    // The function can throw the following errors:
    //   InsufficientBufferSize - If the provided output signature buffer is not large enough.
    //   UsageError - If the provided signature buffer size is incorrect. Indicates a programming error.
    public int finish(byte [] sigOutput, int sigOutputOffset, int sigOutputByteSize) throws BCMException {
           
        // Finish is allowed straight from Initialized, which signs zero bytes of input.
        if (state_ == State.Uninitialized) {
            throw new UsageError("Signature signer context being finalized while uninitialized.", null);
        }
        
        // Validate the output buffer size. Doesn't need to be exact; must be at least the signature size.
        Common.validateBufferSize(sigOutput, sigOutputOffset, sigOutputByteSize, sigSize_, "Signature signer output");
        
        // Finish signature.
        int outputSize = 0;
        try {
            outputSize = sig_.signFinal(sigOutput, sigOutputOffset);
        } catch (JSAFE_Exception x) {
            throw new UnexpectedError(x);
        } finally {
            // Reset even when signFinal throws, so any finish attempt, failed or not, requires
            // init() before reuse.
            state_ = State.Uninitialized; // Make sure to always clear the state.
            
            // Clear the cryptographic context before returning.
            sig_.clearSensitiveData();
        }

        // Make sure we got the expected size.
        if (outputSize != sigSize_) {
            // The context is already cleared and the state reset at this point, and signFinal may
            // already have written into sigOutput.
            throw new UnexpectedError("Generated signature output was not the expected size.", null);
        }
        
        // Always equals sigSize_ here.
        return outputSize;
    }

    // Clear the signer's sensitive data.
    public void clearSensitiveData() {
        if (privateKey_ != null) { // Only clear once; the fields are nulled afterwards.
            privateKey_.clearSensitiveData();
            sig_.clearSensitiveData();
            // Nulling the key makes later init() calls throw UsageError, and makes repeated clears
            // do nothing.
            privateKey_ = null;
            sig_ = null;
        }
    }

    private JSAFE_PrivateKey privateKey_;
    private JSAFE_Signature sig_;
    private int sigSize_;
    
    // Possible internal context states.
    private enum State {
        Uninitialized,
        Initialized,
        Updated
    };
    /**
     * Starts Uninitialized, but the constructor ends with init(), so a constructed signer is
     * Initialized.
     */
    private State state_ = State.Uninitialized;
}
