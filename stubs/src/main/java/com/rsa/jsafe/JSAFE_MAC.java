/*
 * Stand-in for the outside crypto library that the crypto module calls: HMAC ("HMAC/SHA1" .. "HMAC/SHA512") over the JDK, keys of any length.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class JSAFE_MAC
{
    private final Mac mac_;

    private JSAFE_MAC(Mac mac)
    {
        mac_ = mac;
    }

    public static JSAFE_MAC getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        try {
            return new JSAFE_MAC(Mac.getInstance(algorithm.replace("/", "")));
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    public JSAFE_SecretKey getBlankKey()
    {
        return new JSAFE_SecretKey(-1);
    }

    public void macInit(JSAFE_SecretKey key, SecureRandom random) throws JSAFE_Exception
    {
        init(mac_, key.getSecretKeyData());
    }

    public void macUpdate(byte[] input, int offset, int length) throws JSAFE_Exception
    {
        mac_.update(input, offset, length);
    }

    /** Writes the HMAC at offset and returns its length. */
    public int macFinal(byte[] output, int offset) throws JSAFE_Exception
    {
        byte[] result = mac_.doFinal();
        System.arraycopy(result, 0, output, offset, result.length);
        return result.length;
    }

    public void clearSensitiveData()
    {
        mac_.reset();
    }

    /**
     * The JDK refuses an empty key. HMAC pads a short key with zero bytes to the block size, so an
     * empty key and a single zero byte give the same HMAC.
     */
    static void init(Mac mac, byte[] key) throws JSAFE_Exception
    {
        try {
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, mac.getAlgorithm()));
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }
}
