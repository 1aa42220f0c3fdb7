package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.Decrypter;
import com.torvevia.bcm.Encrypter;
import com.torvevia.bcm.PkgDecrypter;
import com.torvevia.bcm.PkgEncrypter;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedData;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_PaddingException;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SymmetricCipher;

import java.util.Arrays;

public final class CipherImpl {
  private static final String ERR_CTX_UPDATE_UNINITIALIZED =
      "Uninitialized cipher context being updated.";

  private static final String ERR_CTX_FINALIZE_NOT_INITIALIZED =
      "Cipher context being finalized without being initialized.";

  public static final class EncryptImpl implements Encrypter {
    /**
     * Initializes an encrypter object using the given cipher options and
     * secret key material (either the secret key for the cipher algorithm
     * specified in the option object or the passphrase for the PBE algorithm
     * specified in the option object).
     */
    public EncryptImpl(byte[] key, int offset, int size, CipherOptions options)
        throws BCMException {
      BcmRsaLib.CheckStartupErrors();

      state_ = State.Uninitialized;

      // make our own copy of the options
      options_ = new CipherOptions(options);

      CipherAlg cipherAlg = options_.getCipherAlgorithm();

      blockSize_ = BCM.getCipherBlockSize(cipherAlg);

      autoPad_ = (boolean) AlgInfo.getCipherAlgorithmInfo(cipherAlg,
          AlgInfo.CipherInfo.IS_AUTO_PADDED, 0);

      byte[] cipherKey = key;
      int cipherKeyOff = offset;
      // Only the algorithm's key length is handed to the cipher, starting at offset; the PBE
      // branch replaces it with the derived key.
      int cipherKeySize = BCM.getCipherKeySize(options.getCipherAlgorithm());

      if (!options_.isUsingPBE()) {
        int keySize = BCM.getCipherKeySize(cipherAlg);
        Common.validateBufferSize(key, offset, size, keySize, "Encryption key input");

        int ivSize = BCM.getCipherIVSize(cipherAlg);
        Common.validateBufferSize(options_.getIV(), options_.getIVOffset(), options_
            .getIVSize(), ivSize, "Encryption initialization vector input");
      } else {
        int saltSize = BCM.getPBESaltSize(options_.getPBEAlgorithm());
        Common.validateBufferSize(options_.getPBESalt(), options_.getPBESaltOffset(),
            options_.getPBESaltSize(), saltSize, "Encryption PBE salt input");

        // getting ready to build the key and iV from
        // the passphrase specified in the "key" param
        // and the PBE salt specified in the PBE options
        // data
        byte[] keyVector = new byte[BCM.getCipherKeySize(cipherAlg)];

        // The copy options_ is handed to the derivation, not the caller's options.
        BCM
            .generatePBEKeyAndIV(keyVector, 0, keyVector.length, options_, key, offset, size);

        cipherKey = keyVector;
        cipherKeyOff = 0;
        cipherKeySize = keyVector.length;
      }

      String algString = (String) AlgInfo.getCipherAlgorithmInfo(cipherAlg,
          AlgInfo.CipherInfo.STRING, 0);

      try {
        cipher_ = JSAFE_SymmetricCipher.getInstance(algString, "Java");
        key_ = cipher_.getBlankKey();
        key_.setSecretKeyData(cipherKey, cipherKeyOff, cipherKeySize);
      } catch (JSAFE_Exception e) {
        throw new UnexpectedError(e);
      }

      // Initialized here so the first update needs no explicit init().
      init();
    }

    /**
     * Prepares the encryption context for a fresh sequence of update calls. It
     * is not necessary to call this method before the first update call after
     * the context has been constructed, but it is necessary before the first
     * update call after a finish.
     */
    @Override
    public void init() throws BCMException {
      try {
        state_ = State.Uninitialized;

        // key_ is null only after clearSensitiveData.
        if (key_ == null) {
          throw new UsageError("Trying to reinitialize a finalized context.", null);
        }

        trackedBytes_ = 0;

        if (BCM.getCipherIVSize(options_.getCipherAlgorithm()) != 0) {
          cipher_.setIV(options_.getIV(), options_.getIVOffset(), options_.getIVSize());
        }

        cipher_.encryptInit(key_);
      }

      // Only throw the necessary exceptions here, convert everything else to
      // unexpected-error!

      catch (BCMException bcme) {
        throw new UnexpectedError(bcme);
      } catch (JSAFE_Exception jsafe) {
        throw new UnexpectedError(jsafe);
      }

      // Set only after the cipher initialized without error, so a failed init leaves update and
      // finish refused.
      state_ = State.Initialized;
    }

    /**
     * Encrypts cleartext input from a given byte array, using the key and
     * initialization vector set by the last init call.
     */
    public int update(byte output[], int outputOffset, int outputSize, byte input[],
        int inputOffset, int inputSize) throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
      }

      Common.validateInputBuffer(input, inputOffset, inputSize,
          "Encryption cleartext input");
      // This check runs before trackedBytes_ is advanced, so it sizes the output from the partial
      // block left by earlier calls.
      Common.validateBufferSize(output, outputOffset, outputSize,
          getNextUpdateOutputSize(inputSize), "Encryption output");

      int bytesWritten = 0;
      int outOffset = outputOffset;

      // Example: blockSize_ 16, 5 bytes held, 20 in: 25 % 16 leaves 9.
      trackedBytes_ = (inputSize + trackedBytes_) % blockSize_;

      try {
        bytesWritten += cipher_.encryptUpdate(input, inputOffset, inputSize, output,
            outOffset);
      } catch (JSAFE_Exception me) {
        throw new UnexpectedError(me);
      }

      state_ = State.Updated;

      return bytesWritten;
    }

    /**
     * The presence of the output array is optional. If and only if the output
     * array is null, the output array size must also be 0.
     */
    public int finish(byte output[], int outputOffset, int outputSize)
        throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_FINALIZE_NOT_INITIALIZED, null);
      }

      Common.validateBufferSize(output, outputOffset, outputSize, getFinalOutputSize(),
          "Encryption output");

      int bytesWritten = 0;

      // With no output array the final step is skipped and nothing is flushed, so callers pass
      // null only when getFinalOutputSize is 0.
      if (output != null) {
        try {
          bytesWritten += cipher_.encryptFinal(output, outputOffset + bytesWritten);
        } catch (JSAFE_Exception me) {
          throw new UnexpectedError(me);
        }
      }

      // Only the cipher's state is cleared; key_ is kept so init() can start a new message with
      // the same key.
      state_ = State.Uninitialized;
      // clear sensitive data in our underlying data structures
      cipher_.clearSensitiveData();

      return bytesWritten;
    }

    /**
     * Gets total number of bytes available for the updated cipher text.
     */
    public int getNextUpdateOutputSize(int inputsize) throws BCMException {
      if (state_ == State.Initialized || state_ == State.Updated) {

        // Only whole blocks come out of an update. Example: 5 held, 20 in, blockSize_ 16: 25 / 16
        // = 1 block, 16 bytes.
        return ((inputsize + trackedBytes_) / blockSize_) * blockSize_;
      }

      throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
    }

    /**
     * Gets total number of bytes available for the final output.
     */
    public int getFinalOutputSize() throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_FINALIZE_NOT_INITIALIZED, null);
      }

      // Padded ciphers need room for one block at finish, e.g. 16 bytes; unpadded ciphers need
      // none.
      return (autoPad_ ? blockSize_ : 0);
    }

    /**
     * Destroys any sensitive data in the underlying data structures. Using the
     * cipher object after this method is invoked will throw exceptions.
     */
    public void clearSensitiveData() {
      // we only need to do a cleanup if cipher/key is still valid.
      if (key_ != null) {
        // clear sensitive data in our underlying data structures
        key_.clearSensitiveData();
        // Key and cipher are set and cleared together, so checking key_ alone is enough.
        cipher_.clearSensitiveData();
        // now remove the data structures from memory
        key_ = null;
        cipher_ = null;
      }
    }

    /**
     * Returns the live options, not a copy; PkgEncryptImpl sets a fresh IV through it before
     * calling init().
     */
    public CipherOptions getCipherOptions() {
      return options_;
    }

    private JSAFE_SecretKey key_; // encryption key
    private JSAFE_SymmetricCipher cipher_; // the cipher
    private State state_; // the current state of the cipher context
    private CipherOptions options_;
    private boolean autoPad_;
    private int blockSize_; // cipher blocksize
    private int trackedBytes_; // number of bytes in the current partial block

    private static enum State {
      Uninitialized, // initial state
      Initialized, // update ready state
      Updated // already called update
    }
  }

  // //////////////////////////////////////////////////////////////////
  // CLASS PkgEncryptImpl
  //
  // This class implements encryption with packaging. Once this class is
  // constructed, it uses EncryptImpl to do most of the work. This class
  // should only do little work on its own.
  //
  public static final class PkgEncryptImpl implements PkgEncrypter {
    public PkgEncryptImpl(byte[] key, int keyOffset, int keySize, CipherOptions options)
        throws BCMException {
      BcmRsaLib.CheckStartupErrors();

      state_ = State.Uninitialized;

      // we need to put a copy of the cipherOptions on the heap here.
      // (this is necessary because we may need to modify the options
      // if the user does not specify cipher options)
      CipherOptions optionsCopy = new CipherOptions(options);
      regenIV_ = false;
      CipherAlg cipherAlg = optionsCopy.getCipherAlgorithm();

      if (!optionsCopy.isUsingPBE()) {
        int ivSize = BCM.getCipherIVSize(cipherAlg);

        // The user specified to not use an IV with the cipher. In encrypted files,
        // we use a random IV per file. Thus, we update the options to contain
        // the random IV so that the cipher uses it to encrypt the data.
        if ((options.getIVSize() == 0) && (ivSize > 0)) {
          // A zero-filled IV of the right length lets the inner encrypter's size check pass;
          // init() replaces it with a random one before any data is encrypted.
          byte placeholderIV[] = new byte[ivSize];

          // placeholder IV; the random value is generated in init()

          optionsCopy.setIV(placeholderIV, 0, ivSize);
          regenIV_ = true;
        }
      } else {
        int saltSize = BCM.getPBESaltSize(optionsCopy.getPBEAlgorithm());

        // The user specified using PBE encryption, but no salt specified.
        // For encrypted files, we use a random salt for every new file.
        // Thus, copy a random value into the cipher options where
        // the cipher would use it to construct the key/IV.

        if (options.getPBESaltSize() == 0) {

          byte salt[] = BCM.random(saltSize);

          optionsCopy.setPBESalt(salt, 0, saltSize);
        }
      }

      // we bake off a wrapped encrypter
      encryptCtx_ = new EncryptImpl(key, keyOffset, keySize, optionsCopy);

      init();
    }

    /**
     * Prepares the encryption context for a fresh sequence of update calls. It
     * is not necessary to call this method before the first update call after
     * the context has been constructed, but it is necessary before the first
     * update call after a finish.
     */
    @Override
    public void init() throws BCMException {
      try {
        state_ = State.Uninitialized;

        CipherOptions options = encryptCtx_.getCipherOptions();
        CipherAlg cipherAlg = options.getCipherAlgorithm();
        int ivSize = BCM.getCipherIVSize(cipherAlg);

        // If this object is configured to regenerate the IV on container
        // initialization, do it with every initialization.
        if (regenIV_) {
          // A new random IV for every package, written into the inner encrypter's own options.
          byte randomIV[] = BCM.random(ivSize);

          options.setIV(randomIV, 0, ivSize);
        }

        // Must follow the IV change, since EncryptImpl.init() reads the IV from those options; the
        // writer then receives options holding the same IV.
        encryptCtx_.init();

        pkgWriter_.init(options, encryptCtx_, 0);
      }

      // Only throw the necessary exceptions here, convert everything else to
      // unexpected-error!

      catch (BCMException bcme) {
        throw new UnexpectedError(bcme);
      }

      state_ = State.Initialized;
    }

    /**
     * Encrypts cleartext input from a given byte array, using the key and
     * initialization vector set by the last init call.
     */
    public int update(byte output[], int outputOffset, int outputSize, byte input[],
        int inputOffset, int inputSize) throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
      }

      Common.validateInputBuffer(input, inputOffset, inputSize,
          "Encryption cleartext input");
      Common.validateBufferSize(output, outputOffset, outputSize,
          getNextUpdateOutputSize(inputSize), "Encryption output");

      int bytesWritten = 0;
      int outOffset = outputOffset;

      // write out packaging header, if necessary

      if (state_ == State.Initialized) {

        bytesWritten = pkgWriter_.writeHeader(output, outOffset, outputSize);

        outOffset += bytesWritten;
      }

      // The writer sees the cleartext, before encryption.
      pkgWriter_.processContent(input, inputOffset, inputSize);

      // Ciphertext follows the header in the same buffer, with the header's bytes deducted from
      // the space.
      bytesWritten += encryptCtx_.update(output, outputOffset + bytesWritten, outputSize
          - bytesWritten, input, inputOffset, inputSize);

      state_ = State.Updated;

      return bytesWritten;
    }

    /**
     * The presence of the output array is optional. If and only if the output
     * array is null, the output array size must also be 0.
     */
    public int finish(byte output[], int outputOffset, int outputSize)
        throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_FINALIZE_NOT_INITIALIZED, null);
      }

      Common.validateBufferSize(output, outputOffset, outputSize, getFinalOutputSize(),
          "Encryption output");

      int bytesWritten = 0;

      // write out packaging header, if necessary

      if (state_ == State.Initialized) {
        // A finish with no prior update still emits the header through an empty update, so an
        // empty message is header, final block and footer. getFinalOutputSize counts the header in
        // this state.
        bytesWritten += update(output, outputOffset, outputSize, null, 0, 0);
      }

      // finish inner layer first

      bytesWritten += encryptCtx_.finish(output, outputOffset + bytesWritten, outputSize
          - bytesWritten);

      // finish outer layer last

      bytesWritten += pkgWriter_.writeFooter(output, outputOffset + bytesWritten,
          outputSize - bytesWritten);

      // The inner encrypter's finish also left it uninitialized; init() starts the next package.
      state_ = State.Uninitialized;

      return bytesWritten;
    }

    /**
     * Gets total number of bytes available for the updated cipher text.
     */
    public int getNextUpdateOutputSize(int inputsize) throws BCMException {
      if (state_ == State.Initialized || state_ == State.Updated) {
        // size of some number of cipher blocks at the outer level
        int cryptTextSize = encryptCtx_.getNextUpdateOutputSize(inputsize);

        if (state_ == State.Initialized) {
          // Example: with a 32-byte header, a first update of 20 bytes with 16-byte blocks needs
          // 16 + 32 = 48.
          cryptTextSize += pkgWriter_.getHeaderSize();
        }

        return cryptTextSize;
      }

      throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
    }

    /**
     * Gets total number of bytes available for the final output.
     */
    public int getFinalOutputSize() throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_FINALIZE_NOT_INITIALIZED, null);
      }

      // final size of the inner layer and static outer layer

      int size = encryptCtx_.getFinalOutputSize() + pkgWriter_.getFooterSize();

      if (state_ == State.Initialized) {
        size += pkgWriter_.getHeaderSize();
      }

      return size;
    }

    /**
     * Destroys any sensitive data in the underlying data structures. Using the
     * cipher object after this method is invoked will throw exceptions.
     */
    public void clearSensitiveData() {
      // Null only if the constructor failed before creating it.
      if (encryptCtx_ != null) {
        encryptCtx_.clearSensitiveData();
      }
    }

    /**
     * Created at field initialization, so it exists when the constructor calls init().
     */
    private Pkg.PkgWriter pkgWriter_ = new Pkg.PkgWriter();
    private EncryptImpl encryptCtx_; // wrapped encrypter
    private State state_; // the current state of the cipher context
    private boolean regenIV_; // does IV need to be regenerated on
    // each init()?

    private static enum State {
      Uninitialized, // initial state
      Initialized, // update ready state
      Updated // already called update

    }
  }

  // //////////////////////////////////////////////////////////////////
  // CLASS DecryptImpl
  //
  // This class implements decryption of the symmetric ciphers supported by
  // BCM.
  //
  public static final class DecryptImpl implements Decrypter {
    public DecryptImpl(byte[] key, int offset, int size, CipherOptions cipherOptions)
        throws BCMException {
      BcmRsaLib.CheckStartupErrors();

      // Construction and later reconfiguration share handleOptions; it does not initialize the
      // cipher, so init() follows.
      handleOptions(cipherOptions, key, offset, size);

      init();
    }

    /**
     * Prepares the decryption context for a fresh sequence of update calls. It
     * is not necessary to call this method before the first update call after
     * the context has been constructed, but it is necessary before the first
     * update call after a finish.
     */
    @Override
    public void init() throws BCMException {
      state_ = State.Uninitialized;

      if (key_ == null) {
        throw new UsageError("Trying to reinitialize a finalized context.", null);
      }

      trackedBytes_ = 0;

      try {
        // iv_ is null when the options carried no IV, and setIV is then skipped.
        if (iv_ != null) {
          cipher_.setIV(iv_, 0, iv_.length);
        }

        cipher_.decryptInit(key_);
      }

      // Only throw the necessary exceptions here, convert everything else to
      // unexpected-error!

      catch (JSAFE_Exception e) {
        throw new UnexpectedError(e);
      }

      state_ = State.Initialized;
    }

    /**
     * Decrypts cleartext output from a given byte array, using the key and
     * initialization vector set by the last init call. The output that is put
     * in the given byte array may or may not be stripped of padding. The output
     * may be less than the number of bytes given as input or it may be more.
     */
    public int update(byte output[], int outputOffset, int outputSize, byte input[],
        int inputOffset, int inputSize) throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
      }

      Common.validateInputBuffer(input, inputOffset, inputSize,
          "Decryption ciphertext input");

      // Padded ciphers skip the output size check here.
      if (!autoPad_) {
        Common.validateBufferSize(output, outputOffset, outputSize,
            getNextUpdateOutputSize(inputSize), "Decryption output");
      }

      // bytesRead stays 0, so the whole input is decrypted in one call.
      int bytesRead = 0;

      // the first update moves the context out of the initialized state

      if (state_ == State.Initialized) {
        state_ = State.Updated;
      }
      // now decrypt the input by sending it to our cipher object

      int bytesWritten = 0;
      try {
        int toDecrypt = inputSize - bytesRead;

        int outOffset = outputOffset;

        bytesWritten = cipher_.decryptUpdate(input, inputOffset + bytesRead, toDecrypt,
            output, outOffset);

        // Once more than one ciphertext byte has arrived in total, the state becomes
        // UpdateProcessed and padded sizing stops returning 0 for small inputs.
        if ((trackedBytes_ + toDecrypt) > 1) {
          state_ = State.UpdateProcessed;
        }

        // Example: blockSize_ 16, 9 held, 20 in: 29 % 16 leaves 13.
        trackedBytes_ = (trackedBytes_ + toDecrypt) % blockSize_;
      } catch (JSAFE_Exception me) {
        throw new UnexpectedError(me);
      }

      // return the number of bytes written to the output array

      return bytesWritten;
    }

    /**
     * The presence of the output array is optional. If and only if the output
     * array is null, the output array size must also be 0.
     */
    public int finish(byte output[], int outputOffset, int outputSize)
        throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_FINALIZE_NOT_INITIALIZED, null);
      }

      // Only unpadded ciphers and block size 1 get the output size check.
      if (!autoPad_ || (blockSize_ == 1)) {
        Common.validateBufferSize(output, outputOffset, outputSize, getFinalOutputSize(),
            "Decryption output");
      }

      int bytesWritten = 0;

      if (output != null) {
        // decrypt in case some bytes were left over
        try {
          bytesWritten += cipher_.decryptFinal(output, outputOffset);
        } catch (JSAFE_PaddingException jape) {
          throw new UnexpectedData("Could not decrypt data. Data is corrupt or key"
              + " is invalid.", jape);
        } catch (JSAFE_Exception je) {
          throw new UnexpectedError(je);
        }
      }

      // clear sensitive cipher data
      state_ = State.Uninitialized;
      // key_ and iv_ survive, so init() can start another message with the same settings.
      cipher_.clearSensitiveData();

      return bytesWritten;
    }

    /**
     * Gets total number of bytes available for the updated cleartext.
     */
    public int getNextUpdateOutputSize(int inputsize) throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
      }

      int cipherTextSize = trackedBytes_ + inputsize;

      // case : we don't have padding

      if (!autoPad_) {
        // Example: 13 held, 20 in, blockSize_ 16: 33 / 16 = 2 blocks, 32 bytes.
        return (cipherTextSize / blockSize_) * blockSize_;
      }

      // Before UpdateProcessed, up to one block of padded ciphertext is reported as giving no
      // output.
      if ((state_ != State.UpdateProcessed) && (cipherTextSize <= blockSize_)) {
        return 0;
      }
      // no ciphertext means no cleartext output

      if (cipherTextSize == 0) {
        return 0;
      }

      // Rounds up to whole blocks. Example: 20 bytes, blockSize_ 16: ((19 / 16) + 1) * 16 = 32.
      return (((cipherTextSize - 1) / blockSize_) + 1) * blockSize_;
    }

    /**
     * The value returned by this method indicates how many octets will be
     * written to the output byte array in the next finish call.
     */
    public int getFinalOutputSize() throws BCMException {
      // case where we have padding

      if (autoPad_ && (blockSize_ != 1)) {
        return blockSize_;
      }

      // case where we don't have padding

      return 0;
    }

    /**
     * Destroys any sensitive data in the underlying data structures. Using the
     * cipher object after this method is invoked will throw exceptions.
     */
    public void clearSensitiveData() {
      // we only need to do a cleanup if cipher/key is still valid.
      if (key_ != null) {
        // clear sensitive data in our underlying data structures
        key_.clearSensitiveData();
        cipher_.clearSensitiveData();
        // now remove the data structures from memory
        key_ = null;
        cipher_ = null;
      }
    }

    /**
     * The purpose of this method is to clear old data and add in new settings
     * into this cipher class. The purpose is so that we only have to create one
     * instance to do several decryptions. We also compare old settings with new
     * ones so that if an option does not change in a cipher option, we do not
     * create unnecessary objects (such as the symmetric cipher or the symmetric
     * key). Note that for the first usage of the decrypt class, we call this
     * method as well. Basically, the constructor for the decrypt class will
     * call this method.
     */
    public void handleOptions(CipherOptions options, byte[] key, int keyOffset,
        int keySize) throws BCMException {
      CipherAlg cipherAlg = options.getCipherAlgorithm();

      // In PBE mode the key is a passphrase, so its length is not checked.
      if (!options.isUsingPBE()) {
        int keyReqSize = BCM.getCipherKeySize(cipherAlg);
        Common.validateBufferSize(key, keyOffset, keySize, keyReqSize, "Decryption key input");

        int ivSize = BCM.getCipherIVSize(cipherAlg);
        Common.validateBufferSize(options.getIV(), options.getIVOffset(), options
            .getIVSize(), ivSize, "Decryption initialization vector input");
      } else {
        int saltReqSize = BCM.getPBESaltSize(options.getPBEAlgorithm());
        Common.validateBufferSize(options.getPBESalt(), options.getPBESaltOffset(),
            options.getPBESaltSize(), saltReqSize, "Decryption PBE salt input");
      }

      blockSize_ = BCM.getCipherBlockSize(cipherAlg);

      autoPad_ = (boolean) AlgInfo.getCipherAlgorithmInfo(cipherAlg,
          AlgInfo.CipherInfo.IS_AUTO_PADDED, 0);

      byte[] cipherKey = key;
      int cipherKeyOffset = keyOffset;
      int cipherKeySize = BCM.getCipherKeySize(cipherAlg);

      // Create our own copy of the options. We do this in case we
      // have to modify the options. (Because we may need to modify
      // them if we are dealing with PBE).

      CipherOptions optionsCopy = new CipherOptions(options);

      if (options.isUsingPBE()) {

        byte[] keyVec = new byte[BCM.getCipherKeySize(cipherAlg)];

        // generate key and IV from the passphrase

        BCM.generatePBEKeyAndIV(keyVec, 0, keyVec.length, optionsCopy, key, keyOffset,
            keySize);

        cipherKey = keyVec;
        cipherKeyOffset = 0;
        cipherKeySize = keyVec.length;
      }

      String cipherString = (String) AlgInfo.getCipherAlgorithmInfo(cipherAlg,
          AlgInfo.CipherInfo.STRING, 0);

      boolean createCipher = true;
      boolean createKey = true;

      try {
        if (cipher_ != null) {
          // The existing cipher is kept when its algorithm string matches.
          if (0 == cipher_.getEncryptionAlgorithm().compareTo(cipherString)) {
            createCipher = false;
          }
        }

        // create cipher if necessary

        if (createCipher) {
          cipher_ = JSAFE_SymmetricCipher.getInstance(cipherString, "Java");
        }
        // create key if necessary
        if (key_ != null) {
          byte[] origKey = key_.getSecretKeyData();

          // The key object is reused only when the new key bytes equal the old ones in length and
          // content; a null key forces a new one.
          if (cipherKey != null && (origKey.length == cipherKeySize)) {
            createKey = false;
            for (int i = 0; i < origKey.length; i++) {
              if (origKey[i] != cipherKey[cipherKeyOffset + i]) {
                createKey = true;
                break;
              }
            }
          }
        }

        if (createKey) {
          key_ = cipher_.getBlankKey();
          key_.setSecretKeyData(cipherKey, cipherKeyOffset, cipherKeySize);
        }

        // drop the previous IV first, in case the new options
        // carry no IV at all.

        iv_ = null;

        // The IV is copied so later changes to the options do not reach this context.
        if ((optionsCopy.getIVSize() != 0) && (optionsCopy.getIV() != null)) {

          iv_ = new byte[optionsCopy.getIVSize()];
          System.arraycopy(optionsCopy.getIV(), optionsCopy.getIVOffset(), iv_, 0, iv_.length);
        }

      } catch (JSAFE_Exception e) {
        throw new UnexpectedError(e);
      }
    }

    private JSAFE_SymmetricCipher cipher_ = null; // the cipher
    private JSAFE_SecretKey key_ = null; // decryption key
    private byte[] iv_ = null;
    private State state_; // the current state of the cipher context
    private int blockSize_; // cipher blocksize
    private int trackedBytes_; // number of bytes in the current partial block
    private boolean autoPad_;

    private static enum State {
      Uninitialized, // initial state
      Initialized, // update ready state
      ParsingHeader, // header parsing state
      Updated, // just called update
      UpdateProcessed // just called update after processing contents
    }
  }

  // //////////////////////////////////////////////////////////////////////
  // CLASS PkgDecryptImpl
  //
  // This class is different from all other implementations of the Cipher
  // class.
  // Instead of being initialized by being given cipher options, this object is
  // instead initialized by being given an input buffer.
  //
  public static final class PkgDecryptImpl implements PkgDecrypter {
    public PkgDecryptImpl(byte[] keyData, int keyOffset, int keySize)
        throws BCMException {
      BcmRsaLib.CheckStartupErrors();

      Common.validateInputBuffer(keyData, keyOffset, keySize, "Decryption key input");

      // Own copy of the key, since the same key is needed again for every header parsed after
      // init().
      origKey_ = new byte[keySize];

      System.arraycopy(keyData, keyOffset, origKey_, 0, keySize);

      reader_ = new Pkg.PkgReader();
      footer_ = new Common.RingBuf();

      init();
    }

    @Override
    public void init() throws BCMException {
      state_ = State.Uninitialized;

      if (origKey_ == null) {
        throw new UsageError("Trying to reinitialize a finalized context.", null);
      }

      // Only the reader is reset; decryptCtx_ and the ring buffer stay and are reconfigured when
      // the next header arrives.
      reader_.init();

      state_ = State.Initialized;
    }

    /**
     * Decrypts cleartext output from a given byte array, using the key and
     * initialization vector set by the last init call. The output that is put
     * in the given byte array may or may not be stripped of padding. The output
     * may be less than the number of bytes given as input or it may be more.
     * Until the header has been parsed, no output is produced. After the
     * header is parsed, there is no stipulation about the input buffer length.
     */
    public int update(byte[] output, int outputOffset, int outputSize, byte[] input,
        int inputOffset, int inputSize) throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
      }

      Common.validateInputBuffer(input, inputOffset, inputSize,
          "Decryption ciphertext input");

      // The output size is checked only once the header is known, and only for unpadded ciphers.
      if (!autoPad_ && (state_ == State.Updated)) {
        Common.validateBufferSize(output, outputOffset, outputSize,
            getNextUpdateOutputSize(inputSize), "Decryption output");
      }

      int processedInput = 0;
      int processedOutput = 0;

      // Until a header is complete, input goes to the reader; ParsingHeader meanwhile lets finish
      // reject an incomplete header.
      if ((state_ != State.Updated) && (state_ != State.UpdateProcessed)) {
        // we have not begun parsing the main header, so we need to try first

        state_ = State.ParsingHeader;

        while (processedInput < inputSize) {
          int bytesConsumed =
              reader_.updateAndProcessHeader(input, inputOffset + processedInput,
                  inputSize - processedInput);

          processedInput += bytesConsumed;

          // if we successfully parsed the main header, we need to give its
          // information to our decrypter so it can be configured

          if (reader_.isValidHeaderReady()) {
            // The first package creates the inner decrypter. Packages after init() reuse it, and
            // handleOptions keeps the cipher or key objects when algorithm or key bytes are
            // unchanged. handleOptions neither resets state nor applies the new IV, so init() must
            // follow it.
            if (decryptCtx_ == null) {
              decryptCtx_ =
                  new DecryptImpl(origKey_, 0, origKey_.length, reader_.getOptions());
            } else {
              decryptCtx_.handleOptions(reader_.getOptions(), origKey_, 0, origKey_.length);
              decryptCtx_.init();
            }

            // get blocksize, check if autopadded

            CipherAlg cipherAlg = reader_.getOptions().getCipherAlgorithm();

            blockSize_ = BCM.getCipherBlockSize(cipherAlg);

            autoPad_ = (boolean) AlgInfo.getCipherAlgorithmInfo(cipherAlg,
                AlgInfo.CipherInfo.IS_AUTO_PADDED, 0);

            reader_.initProcessor(decryptCtx_);

            // The footer length is only known from the header, so the ring buffer can only be
            // sized here.
            footer_.init(reader_.getFooterSize());

            state_ = State.Updated;

            break; // we're all set now!
          }

          // if we parsed all the input and we still do not have a valid header
          // yet,
          // then we can return, as there is not much else we can do.

          // A header that has failed takes nothing more, so nothing was processed: stop.
          if (bytesConsumed == 0) {
            break;
          }

        }

        // No output is produced until a full header has been read.
        if (state_ != State.Updated) {
          // we could not find a valid header

          return 0;
        }
      }

      state_ = State.Updated;

      // we are ready to decrypt some data.

      int stage1size;
      int bytesWritten;

      // The ring buffer holds back the last footerSize bytes seen so far, since any of them may
      // turn out to be the footer; only bytes pushed out of it by newer input reach the decrypter.
      // After every update it holds the last min(content bytes so far, footerSize) bytes.
      int footerSize = footer_.getCapacity();

      // figure out whether our current input buffer makes enough
      // data so that we have more data than our footer size.
      // If we do, we should extract this difference in size starting
      // from the oldest data we have (either in the input buffer or
      // in the ring buffer we use for footer extraction) and send it
      // off to the inner decryptor

      int bytesAvailable = footer_.getTotalNumUsedBytes() + (inputSize - processedInput);

      // Now that we found out how many bytes we have got so far,
      // including what we have in the ring buffer, check if we
      // need to extract a footer from the ring buffer.
      // If we have both, then we need to extract a footer.
      // Note we will not extract a footer if we don't have data
      // yet in our ring buffer.

      if ((footer_.getTotalNumUsedBytes() > 0) && (bytesAvailable > footerSize)) {
        // our footer is not at the beginning of the input buffer
        // so we first have to extract old bytes in the ring buffer,
        // if any exist. Old bytes may exist if a previous call
        // had non-full buffers.

        int oldBytesNeeded = bytesAvailable - footerSize;

        // No more than the ring buffer holds can be released. Example: footerSize 20, ring full
        // with 20, 8 new bytes: 28 available, so the 8 oldest bytes go out and the ring keeps 12
        // old plus 8 new.
        if (oldBytesNeeded > footer_.getTotalNumUsedBytes()) {
          oldBytesNeeded = footer_.getTotalNumUsedBytes();
        }

        // The used bytes may wrap past the end of the ring buffer's array, so only the contiguous
        // run from the read position goes first. Example: 8 bytes needed, 5 before the array end:
        // 5 now, 3 in the second stage.
        stage1size = footer_.getCurNumUsedBytes();

        if (stage1size > oldBytesNeeded) {
          stage1size = oldBytesNeeded;
        }

        // pass data from aligned ring buffer to the decryptor
        bytesWritten = decryptCtx_.update(output, outputOffset + processedOutput,
            outputSize - processedOutput, footer_.getBuffer(),
            footer_.consumeUsedBytes(stage1size), stage1size);

        // Two or more ciphertext bytes reaching the decrypter move the context to UpdateProcessed,
        // which changes how getNextUpdateOutputSize sizes padded output.
        if (state_ == State.Updated) {
          if (stage1size > 1) { // size of 0,1 is for buffered-block-ciphers
            state_ = State.UpdateProcessed;
          }
        }

        // process the bytes

        if (bytesWritten > 0) {
          // Cleartext goes to the reader in stream order, right after each decrypt call.
          reader_.processContent(output, outputOffset + processedOutput, bytesWritten);
        }

        processedOutput += bytesWritten;
        oldBytesNeeded -= stage1size;

        // now see if we have to extract more old bytes

        if (oldBytesNeeded > 0) {
          // Second stage: the wrapped remainder, now starting at the front of the array.
          int stage2size = footer_.getCurNumUsedBytes();

          if (stage2size > oldBytesNeeded) {
            stage2size = oldBytesNeeded;
          }

          // pass some more old bytes

          bytesWritten = decryptCtx_.update(output, outputOffset + processedOutput,
              outputSize - processedOutput, footer_.getBuffer(),
              footer_.consumeUsedBytes(stage2size), stage2size);

          if (state_ == State.Updated) {
            if (stage2size > 1) {// size of 0,1 is for
              // buffered-block-ciphers
              state_ = State.UpdateProcessed;
            }
          }

          // process the bytes

          if (bytesWritten > 0) {
            reader_.processContent(output, outputOffset + processedOutput,
                bytesWritten);
          }

          processedOutput += bytesWritten;
        }
      }
      // delegate the rest of the work to the input buffer,
      // as the ring buffer (footer) is now disjoint from
      // the data we have in our current input buffer.

      if ((inputSize - processedInput) > footer_.getTotalNumUnusedBytes()) {
        // first insert what we cannot decrypt yet into the
        // ring buffer and later process the leftover input.

        // NOTE: this section is executed only if the input
        // buffer is longer than how much space we have left
        // in the ring buffer, which is most of the time, but
        // not always.

        footer_.insertBytes(input,
            inputOffset + (inputSize - footerSize),
            footer_.getTotalNumUnusedBytes());

        // process the leftover data while avoiding what we used to
        // seed the ring buffer with

        int toDecrypt = (inputSize - processedInput) - footerSize;

        // This branch runs only when the ring buffer is empty at this point (emptied above, or
        // holding nothing), so its free space equals footerSize and the last footerSize input
        // bytes just filled it. Everything between processedInput and those bytes is decrypted
        // now. Example: ring empty, footerSize 20, 100 content bytes: 20 are kept, 80 are
        // decrypted.
        bytesWritten = decryptCtx_.update(output, outputOffset + processedOutput,
            outputSize - processedOutput, input, inputOffset + processedInput,
            toDecrypt);

        if (state_ == State.Updated) {
          if (toDecrypt > 1) { // size of 0,1 is for buffered-block-ciphers
            state_ = State.UpdateProcessed;
          }
        }

        // process the leftover bytes
        if (bytesWritten > 0) {
          reader_.processContent(output, outputOffset + processedOutput, bytesWritten);
        }

        processedOutput += bytesWritten;
      } else {
        // otherwise, all the input we have so far constitutes a partial
        // footer, so just append the bytes into the ring buffer.
        //
        footer_.insertBytes(input, inputOffset + processedInput, inputSize
            - processedInput);
      }

      // The count is cleartext written, not input consumed; input that only feeds the header or
      // the ring buffer yields 0.
      return processedOutput;
    }

    /**
     * Decrypt remaining input given the footer of the input.
     *
     * The presence of the output array is optional. If and only if the output
     * array is null, the output array size must also be 0.
     */
    public int finish(byte[] output, int outputOffset, int outputSize)
        throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_FINALIZE_NOT_INITIALIZED, null);
      }

      // Finishing before a header was complete is a data error, not a usage error.
      if ((state_ == State.ParsingHeader) || (state_ == State.Initialized)) {
        throw new UnexpectedData("Invalid header in packaged data.", null);
      }

      if ((!autoPad_) || (blockSize_ == 1)) {
        Common.validateBufferSize(output, outputOffset, outputSize, getFinalOutputSize(),
            "Decryption output");
      }

      // A null output is passed through; the inner finish then flushes nothing.
      int bytesWritten = decryptCtx_.finish(output, outputOffset, outputSize);

      if (bytesWritten > 0) {
        reader_.processContent(output, outputOffset, bytesWritten);
      }

      // parse the footer of the packaged input

      int endDataSize = footer_.getCapacity();

      // A ring buffer that is not full means the input ended with fewer than footer-size bytes
      // after the header.
      if (footer_.getTotalNumUsedBytes() != endDataSize) {
        throw new UnexpectedData("Invalid footer in packaged data.", null);
      }

      // the array containing the footer and the offset and size
      // of the footer should be represented in the next statement

      byte[] data;
      int foffset;

      // The footer wraps: the run from the read position goes first and the wrapped run fills the
      // rest. Example: footer 20, 12 bytes up to the array end, then 8: they land at [0,12) and
      // [12,20).
      if (footer_.getCurNumUsedBytes() != endDataSize) {
        // the footer wraps around the ring buffer, so join both parts
        byte[] copyOfEndData = new byte[endDataSize];

        int numBytes = footer_.getCurNumUsedBytes();

        System.arraycopy(footer_.getBuffer(), footer_.consumeUsedBytes(numBytes),
            copyOfEndData, 0, numBytes);

        numBytes = footer_.getCurNumUsedBytes();

        System.arraycopy(footer_.getBuffer(), footer_.consumeUsedBytes(numBytes),
            copyOfEndData, endDataSize - numBytes, numBytes);

        data = copyOfEndData;
        foffset = 0;

      } else {
        // A contiguous footer is read straight from the ring buffer's array at the offset
        // consumeUsedBytes returns.
        data = footer_.getBuffer();
        foffset = footer_.consumeUsedBytes(endDataSize);
      }

      // The footer is handed over after the last cleartext from the inner finish, keeping the
      // reader's input in stream order.
      reader_.processFooter(data, foffset, endDataSize);
      // Footer bytes are not part of the count.
      return bytesWritten;
    }

    /**
     * Gets total number of bytes available for the updated cleartext.
     */
    public int getNextUpdateOutputSize(int inputsize) throws BCMException {
      if (state_ == State.Uninitialized) {
        throw new UsageError(ERR_CTX_UPDATE_UNINITIALIZED, null);
      }

      int cipherTextSize = inputsize;

      // special case where we aren't done parsing the header,
      // in which case we don't know anything about the decryption settings

      if ((state_ != State.Updated) && (state_ != State.UpdateProcessed)) {
        // Before the header is parsed the settings are unknown, so the input size itself is
        // returned.
        return inputsize;
      }

      if (decryptCtx_ == null) {
        // we don't know the decryptor settings,
        // in which case just give the caller the same size.

        return inputsize;
      }

      // figure out how many of the bytes necessary actually go towards
      // the crypt-text and do not belong in the footer of the input
      //
      cipherTextSize -= footer_.getTotalNumUnusedBytes();

      // Incoming bytes first fill the ring buffer's free space and produce no output. Example:
      // footerSize 20 with 12 bytes held: of 30 new bytes, 8 fill the ring and 22 can reach the
      // decrypter.
      if (cipherTextSize < 0) {
        cipherTextSize = 0;
      }

      // no ciphertext means no cleartext output
      if (cipherTextSize == 0) {
        return 0;
      }

      // The inner decrypter adds its own partial block to this count.
      return decryptCtx_.getNextUpdateOutputSize(cipherTextSize);
    }

    /**
     * The value returned by this method indicates how many octets will be
     * written to the output byte array in the next finish call. This value is
     * zero while the decryption settings are still unknown.
     */
    public int getFinalOutputSize() throws BCMException {
      if (decryptCtx_ == null) {
        // we don't know what the decryption settings are,
        // so we report that no output size is needed.

        return 0;
      }

      return decryptCtx_.getFinalOutputSize();
    }

    /**
     * Destroys any sensitive data in the underlying data structures. Using the
     * cipher object after this method is invoked will throw exceptions.
     */
    public void clearSensitiveData() {
      // we only need to do a cleanup if cipher/key is still valid.
      if (decryptCtx_ != null) {
        // clear sensitive data in our main underlying data structure
        decryptCtx_.clearSensitiveData();
      }

      // The key copy is zeroed before being dropped; init() then refuses to run.
      if (origKey_ != null) {
        Arrays.fill(origKey_, (byte) 0);
        origKey_ = null;
      }
    }

    private DecryptImpl decryptCtx_;
    private Pkg.PkgReader reader_;
    private State state_;
    private byte[] origKey_; // copy of the caller's key
    private Common.RingBuf footer_; // holds the trailing bytes that may be the footer
    private int blockSize_;
    private boolean autoPad_;

    private static enum State {
      Uninitialized, // initial state
      Initialized, // update ready state
      ParsingHeader, // used for parsing the main header
      Updated, // just called update
      UpdateProcessed // ciphertext has been passed to the decrypter

    }
  }
}
