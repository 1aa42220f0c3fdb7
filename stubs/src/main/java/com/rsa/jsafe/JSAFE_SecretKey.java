/*
 * Stand-in for the outside crypto library that the crypto module calls: a secret key, and the password-based key generator
 * ("PBKDF2/<digest>/PKCS5V2PBE-<iterations>"), PBKDF2 done here over the JDK's HMAC so that each
 * password char is one byte and any iteration count is taken.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;

public final class JSAFE_SecretKey
{
    private final int requiredLength_;
    private byte[] data_ = new byte[0];
    private String prf_;
    private int iterations_;
    private byte[] salt_ = new byte[0];
    private byte[] password_ = new byte[0];
    private int outputLength_;

    /** A key holder; requiredLength is the only length it takes, or -1 for any. */
    JSAFE_SecretKey(int requiredLength)
    {
        requiredLength_ = requiredLength;
    }

    public static JSAFE_SecretKey getInstance(String spec, String device) throws JSAFE_Exception
    {
        String[] parts = spec.split("/");
        if (parts.length != 3 || !parts[0].equals("PBKDF2") || !parts[2].startsWith("PKCS5V2PBE-")) {
            throw new JSAFE_Exception("Unknown key generator: " + spec);
        }
        JSAFE_SecretKey key = new JSAFE_SecretKey(-1);
        key.prf_ = "Hmac" + parts[1];
        try {
            key.iterations_ = Integer.parseInt(parts[2].substring("PKCS5V2PBE-".length()));
        } catch (NumberFormatException x) {
            throw new JSAFE_Exception(x);
        }
        return key;
    }

    public void setSalt(byte[] salt, int offset, int length)
    {
        salt_ = Arrays.copyOfRange(salt, offset, offset + length);
    }

    /** Each char is one password byte: its low 8 bits. */
    public void setPassword(char[] password, int offset, int length)
    {
        password_ = new byte[length];
        for (int i = 0; i < length; i++) {
            password_[i] = (byte) password[offset + i];
        }
    }

    /** bits[0] is the number of bits to derive. */
    public void generateInit(int[] bits, SecureRandom random)
    {
        outputLength_ = bits[0] / 8;
    }

    /** PBKDF2: block i is U1 ^ U2 ^ ... with U1 = PRF(salt || i) and Uj = PRF(Uj-1). */
    public void generate() throws JSAFE_Exception
    {
        try {
            Mac mac = Mac.getInstance(prf_);
            JSAFE_MAC.init(mac, password_);
            byte[] output = new byte[outputLength_];
            for (int block = 1, done = 0; done < output.length; block++) {
                mac.update(salt_);
                byte[] u = mac.doFinal(new byte[] {(byte) (block >> 24), (byte) (block >> 16), (byte) (block >> 8), (byte) block});
                byte[] t = u.clone();
                for (int j = 1; j < iterations_; j++) {
                    u = mac.doFinal(u);
                    for (int k = 0; k < t.length; k++) {
                        t[k] ^= u[k];
                    }
                }
                int n = Math.min(t.length, output.length - done);
                System.arraycopy(t, 0, output, done, n);
                done += n;
            }
            data_ = output;
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    /** A copy of the key bytes (for the generator: what it derived). */
    public byte[] getSecretKeyData()
    {
        return data_.clone();
    }

    public void setSecretKeyData(byte[] key, int offset, int length) throws JSAFE_Exception
    {
        if (requiredLength_ >= 0 && length != requiredLength_) {
            throw new JSAFE_Exception("Key must be " + requiredLength_ + " bytes, got " + length + ".");
        }
        data_ = key == null ? new byte[0] : Arrays.copyOfRange(key, offset, offset + length);
    }

    public void clearSensitiveData()
    {
        Arrays.fill(data_, (byte) 0);
        Arrays.fill(password_, (byte) 0);
    }
}
