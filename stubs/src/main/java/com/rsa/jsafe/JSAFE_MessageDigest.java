/*
 * Stand-in for the outside crypto library that the crypto module calls: message digests ("SHA1" .. "SHA512") over the JDK.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public final class JSAFE_MessageDigest
{
    private final MessageDigest digest_;

    private JSAFE_MessageDigest(MessageDigest digest)
    {
        digest_ = digest;
    }

    public static JSAFE_MessageDigest getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        try {
            return new JSAFE_MessageDigest(MessageDigest.getInstance(algorithm.replace("SHA", "SHA-")));
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    public void digestInit()
    {
        digest_.reset();
    }

    public void digestUpdate(byte[] input, int offset, int length) throws JSAFE_Exception
    {
        digest_.update(input, offset, length);
    }

    /** Writes the digest at offset and returns its length. */
    public int digestFinal(byte[] output, int offset) throws JSAFE_Exception
    {
        byte[] digest = digest_.digest();
        System.arraycopy(digest, 0, output, offset, digest.length);
        return digest.length;
    }

    public void clearSensitiveData()
    {
        digest_.reset();
    }
}
