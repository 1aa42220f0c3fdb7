/*
 * Stand-in for the outside crypto library that the crypto module calls: RSA PKCS#1 v1.5 signatures ("SHA256/RSA/PKCS1Block01Pad")
 * over the JDK.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Signature;

public final class JSAFE_Signature
{
    private final Signature signature_;

    private JSAFE_Signature(Signature signature)
    {
        signature_ = signature;
    }

    public static JSAFE_Signature getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        String[] parts = algorithm.split("/");
        try {
            if (parts.length != 3 || !parts[1].equals("RSA") || !parts[2].equals("PKCS1Block01Pad")) {
                throw new JSAFE_Exception("Unknown signature algorithm: " + algorithm);
            }
            return new JSAFE_Signature(Signature.getInstance(parts[0] + "withRSA"));
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    public void signInit(JSAFE_PrivateKey key, SecureRandom random) throws JSAFE_Exception
    {
        try {
            signature_.initSign(key.key_);
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    public void verifyInit(JSAFE_PublicKey key, SecureRandom random) throws JSAFE_Exception
    {
        try {
            signature_.initVerify(key.key_);
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    public void signUpdate(byte[] input, int offset, int length) throws JSAFE_Exception
    {
        update(input, offset, length);
    }

    public void verifyUpdate(byte[] input, int offset, int length) throws JSAFE_Exception
    {
        update(input, offset, length);
    }

    /** Writes the signature at offset and returns its length. */
    public int signFinal(byte[] output, int offset) throws JSAFE_Exception
    {
        try {
            byte[] result = signature_.sign();
            System.arraycopy(result, 0, output, offset, result.length);
            return result.length;
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    public boolean verifyFinal(byte[] signature, int offset, int length) throws JSAFE_Exception
    {
        try {
            return signature_.verify(signature, offset, length);
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    /**
     * The body is empty in this stub, so nothing is cleared and the wrapped JDK Signature keeps
     * its key until it is initialized again, unlike the library's clearSensitiveData, which clears
     * the sensitive data the object holds.
     */
    public void clearSensitiveData()
    {
    }

    private void update(byte[] input, int offset, int length) throws JSAFE_Exception
    {
        if (length == 0) {
            return;
        }
        try {
            signature_.update(input, offset, length);
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }
}
