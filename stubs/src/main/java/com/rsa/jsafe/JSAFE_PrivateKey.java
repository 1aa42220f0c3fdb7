/*
 * Stand-in for the outside crypto library that the crypto module calls: an RSA private key, as BER PKCS#1 RSAPrivateKey
 * ("SSLCPKCS1RSAPrivateKeyBER"), which the JDK does not read or write by itself.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Arrays;

public final class JSAFE_PrivateKey
{
    private static final String PKCS1 = "SSLCPKCS1RSAPrivateKeyBER";

    PrivateKey key_;

    JSAFE_PrivateKey(PrivateKey key)
    {
        key_ = key;
    }

    public static JSAFE_PrivateKey getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        if (!algorithm.equals("RSA")) {
            throw new JSAFE_Exception("Unknown key algorithm: " + algorithm);
        }
        return new JSAFE_PrivateKey(null);
    }

    /** Reads the key at once: SEQUENCE { version, n, e, d, p, q, dp, dq, qinv }. */
    public void setKeyData(String format, byte[][] data) throws JSAFE_Exception
    {
        if (!format.equals(PKCS1)) {
            throw new JSAFE_Exception("Unknown key format: " + format);
        }
        try {
            BigInteger[] v = new BigInteger[9];
            int offset = element(data[0], 0)[0];
            for (int i = 0; i < v.length; i++) {
                int[] integer = element(data[0], offset);
                v[i] = new BigInteger(Arrays.copyOfRange(data[0], integer[0], integer[0] + integer[1]));
                offset = integer[0] + integer[1];
            }
            key_ = KeyFactory.getInstance("RSA").generatePrivate(
                new RSAPrivateCrtKeySpec(v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]));
        } catch (GeneralSecurityException | RuntimeException x) {
            throw new JSAFE_Exception(x);
        }
    }

    /**
     * The JDK encodes the key as PKCS#8: SEQUENCE { version, algorithm, OCTET STRING { the
     * PKCS#1 key } }; the octet string's content is returned.
     */
    public byte[][] getKeyData(String format) throws JSAFE_Exception
    {
        if (!format.equals(PKCS1)) {
            throw new JSAFE_Exception("Unknown key format: " + format);
        }
        byte[] pkcs8 = key_.getEncoded();
        int[] version = element(pkcs8, element(pkcs8, 0)[0]);
        int[] algorithm = element(pkcs8, version[0] + version[1]);
        int[] key = element(pkcs8, algorithm[0] + algorithm[1]);
        return new byte[][] {Arrays.copyOfRange(pkcs8, key[0], key[0] + key[1])};
    }

    public void clearSensitiveData()
    {
        key_ = null;
    }

    /** The content offset and length of the DER element that starts at offset. */
    static int[] element(byte[] der, int offset)
    {
        int length = der[offset + 1] & 0xFF;
        int content = offset + 2;
        if (length >= 0x80) {
            int count = length - 0x80;
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (der[content++] & 0xFF);
            }
        }
        if (length < 0 || content + length > der.length) {
            throw new IllegalArgumentException("Bad DER length.");
        }
        return new int[] {content, length};
    }
}
