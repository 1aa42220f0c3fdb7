/*
 * Stand-in for the outside crypto library that the crypto module calls: AES and triple DES ciphers
 * ("AES128/CBC/PKCS5Padding", "3DES_EDE/OFB-64/NoPad", ...). ECB and CBC run on the JDK's
 * ciphers; CFB and OFB run here over the JDK's ECB as true streams, since the JDK's hold back a
 * partial block until the end.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Calls must come in order: setIV first unless the mode is ECB, then encryptInit or decryptInit
 * with a key of exactly the length the spec fixed, then any number of updates, then the final
 * call. For CFB and OFB the register, key stream and position carry over between update calls, and
 * the final call writes nothing. clearSensitiveData drops that context, so update and the final
 * calls throw until the next init. The key bytes copied during init are zeroed whether init
 * succeeds or fails.
 */
public final class JSAFE_SymmetricCipher
{
    private final String spec_;
    private final String base_;
    private final String mode_;
    private final boolean padded_;
    private final int keyLength_;
    private final int blockSize_;
    private byte[] iv_;
    private Cipher cipher_;
    private boolean encrypting_;
    private byte[] register_;
    private byte[] keyStream_;
    private int position_;

    private JSAFE_SymmetricCipher(String spec, String base, String mode, boolean padded, int keyLength, int blockSize)
    {
        spec_ = spec;
        base_ = base;
        mode_ = mode;
        padded_ = padded;
        keyLength_ = keyLength;
        blockSize_ = blockSize;
    }

    public static JSAFE_SymmetricCipher getInstance(String spec, String device) throws JSAFE_Exception
    {
        String[] parts = spec.split("/");
        if (parts.length == 3 && parts[2].matches("PKCS5Padding|NoPad")) {
            boolean padded = parts[2].equals("PKCS5Padding");
            if (parts[0].matches("AES(128|192|256)") && parts[1].matches("ECB|CBC|CFB-128|OFB-128")) {
                return new JSAFE_SymmetricCipher(spec, "AES", parts[1], padded, Integer.parseInt(parts[0].substring(3)) / 8, 16);
            }
            if (parts[0].equals("3DES_EDE") && parts[1].matches("ECB|CBC|CFB-64|OFB-64")) {
                return new JSAFE_SymmetricCipher(spec, "DESede", parts[1], padded, 24, 8);
            }
        }
        throw new JSAFE_Exception("Unknown cipher: " + spec);
    }

    public String getEncryptionAlgorithm()
    {
        return spec_;
    }

    /** A key holder that takes only this cipher's key length. */
    public JSAFE_SecretKey getBlankKey()
    {
        return new JSAFE_SecretKey(keyLength_);
    }

    /** The first block of the given bytes is the IV; ECB ignores it. */
    public void setIV(byte[] iv, int offset, int length) throws JSAFE_Exception
    {
        if (length < blockSize_) {
            throw new JSAFE_Exception("The IV must be at least " + blockSize_ + " bytes.");
        }
        iv_ = Arrays.copyOfRange(iv, offset, offset + blockSize_);
    }

    public void encryptInit(JSAFE_SecretKey key) throws JSAFE_Exception
    {
        init(key, true);
    }

    public void decryptInit(JSAFE_SecretKey key) throws JSAFE_Exception
    {
        init(key, false);
    }

    public int encryptUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws JSAFE_Exception
    {
        return update(input, inputOffset, inputLength, output, outputOffset);
    }

    public int decryptUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws JSAFE_Exception
    {
        return update(input, inputOffset, inputLength, output, outputOffset);
    }

    public int encryptFinal(byte[] output, int outputOffset) throws JSAFE_Exception
    {
        return doFinal(output, outputOffset);
    }

    /** Bad padding, or a partial block, throws JSAFE_PaddingException. */
    public int decryptFinal(byte[] output, int outputOffset) throws JSAFE_Exception
    {
        return doFinal(output, outputOffset);
    }

    /** Drops the running context; an init starts a new one. */
    public void clearSensitiveData()
    {
        cipher_ = null;
        register_ = null;
        keyStream_ = null;
    }

    private boolean isStream()
    {
        return mode_.startsWith("CFB") || mode_.startsWith("OFB");
    }

    private void init(JSAFE_SecretKey key, boolean encrypting) throws JSAFE_Exception
    {
        byte[] keyData = key.getSecretKeyData();
        if (keyData.length != keyLength_) {
            throw new JSAFE_InvalidUseException("The cipher has no key of the right length.");
        }
        if (!mode_.equals("ECB") && iv_ == null) {
            throw new JSAFE_InvalidUseException("The cipher has no IV.");
        }
        encrypting_ = encrypting;
        try {
            SecretKeySpec spec = new SecretKeySpec(keyData, base_);
            if (isStream()) {
                cipher_ = Cipher.getInstance(base_ + "/ECB/NoPadding");
                cipher_.init(Cipher.ENCRYPT_MODE, spec);
                register_ = iv_.clone();
                position_ = blockSize_;
            } else {
                cipher_ = Cipher.getInstance(base_ + "/" + mode_ + (padded_ ? "/PKCS5Padding" : "/NoPadding"));
                int opmode = encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
                if (mode_.equals("ECB")) {
                    cipher_.init(opmode, spec);
                } else {
                    cipher_.init(opmode, spec, new IvParameterSpec(iv_));
                }
            }
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        } finally {
            Arrays.fill(keyData, (byte) 0);
        }
    }

    private int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws JSAFE_Exception
    {
        if (cipher_ == null) {
            throw new JSAFE_InvalidUseException("The cipher is not initialized.");
        }
        if (inputLength == 0) {
            return 0;
        }
        if (!isStream()) {
            return copy(cipher_.update(input, inputOffset, inputLength), output, outputOffset);
        }
        // Each byte is XORed with the next key-stream byte. The key stream is the encrypted
        // register; OFB feeds its own key stream back, CFB feeds back the ciphertext.
        boolean cfb = mode_.startsWith("CFB");
        try {
            for (int i = 0; i < inputLength; i++) {
                if (position_ == blockSize_) {
                    keyStream_ = cipher_.doFinal(register_);
                    register_ = cfb ? new byte[blockSize_] : keyStream_;
                    position_ = 0;
                }
                byte in = input[inputOffset + i];
                byte out = (byte) (in ^ keyStream_[position_]);
                if (cfb) {
                    register_[position_] = encrypting_ ? out : in;
                }
                output[outputOffset + i] = out;
                position_++;
            }
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
        return inputLength;
    }

    private int doFinal(byte[] output, int outputOffset) throws JSAFE_Exception
    {
        if (cipher_ == null) {
            throw new JSAFE_InvalidUseException("The cipher is not initialized.");
        }
        if (isStream()) {
            return 0;
        }
        try {
            return copy(cipher_.doFinal(), output, outputOffset);
        } catch (BadPaddingException | IllegalBlockSizeException x) {
            if (encrypting_) {
                throw new JSAFE_Exception(x);
            }
            throw new JSAFE_PaddingException(x);
        }
    }

    private static int copy(byte[] result, byte[] output, int outputOffset)
    {
        if (result == null || result.length == 0) {
            return 0;
        }
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }
}
