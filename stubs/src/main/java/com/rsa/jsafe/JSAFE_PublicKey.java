/*
 * Stand-in for the outside crypto library that the crypto module calls: an RSA public key, as BER SubjectPublicKeyInfo ("RSAPublicKeyBER").
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

public final class JSAFE_PublicKey
{
    PublicKey key_;

    JSAFE_PublicKey(PublicKey key)
    {
        key_ = key;
    }

    /** Reads the one BER element that starts at offset. */
    public static JSAFE_PublicKey getInstance(byte[] ber, int offset, String device) throws JSAFE_Exception
    {
        try {
            int[] element = JSAFE_PrivateKey.element(ber, offset);
            byte[] encoded = Arrays.copyOfRange(ber, offset, element[0] + element[1]);
            return new JSAFE_PublicKey(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded)));
        } catch (GeneralSecurityException | RuntimeException x) {
            throw new JSAFE_Exception(x);
        }
    }

    public byte[][] getKeyData(String format) throws JSAFE_Exception
    {
        if (!format.equals("RSAPublicKeyBER")) {
            throw new JSAFE_Exception("Unknown key format: " + format);
        }
        return new byte[][] {key_.getEncoded()};
    }

    public void clearSensitiveData()
    {
        key_ = null;
    }
}
