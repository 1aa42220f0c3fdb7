/*
 * Stand-in for the outside crypto library that the crypto module calls: Diffie-Hellman key agreement, done here with BigInteger
 * for the prime sizes that the JDK does not take.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class JSAFE_KeyAgree
{
    private JSAFE_Parameters parameters_;
    private BigInteger privateValue_;

    public static JSAFE_KeyAgree getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        if (!algorithm.equals("DH")) {
            throw new JSAFE_Exception("Unknown key agreement: " + algorithm);
        }
        return new JSAFE_KeyAgree();
    }

    /** Draws a private value x of the parameters' exponent bits. */
    public void keyAgreeInit(JSAFE_Parameters parameters, SecureRandom random) throws JSAFE_Exception
    {
        if (parameters.prime_ == null) {
            throw new JSAFE_InvalidUseException("The parameters are not set.");
        }
        parameters_ = parameters;
        int bits = Math.min(parameters.exponentBits_, parameters.prime_.bitLength() - 1);
        do {
            privateValue_ = new BigInteger(bits, random);
        } while (privateValue_.compareTo(BigInteger.ONE) <= 0);
    }

    /** Our public value g^x mod p. */
    public byte[] keyAgreePhase1() throws JSAFE_Exception
    {
        if (privateValue_ == null) {
            throw new JSAFE_InvalidUseException("The key agreement is not initialized.");
        }
        return pad(parameters_.base_.modPow(privateValue_, parameters_.prime_));
    }

    /** The shared secret y^x mod p from the other party's public value y, 1 < y < p - 1. */
    public byte[] keyAgreePhase2(byte[] other, int offset, int length) throws JSAFE_Exception
    {
        if (privateValue_ == null) {
            throw new JSAFE_InvalidUseException("The key agreement is not initialized.");
        }
        byte[] bytes = new byte[length];
        System.arraycopy(other, offset, bytes, 0, length);
        BigInteger y = new BigInteger(1, bytes);
        if (y.compareTo(BigInteger.ONE) <= 0 || y.compareTo(parameters_.prime_.subtract(BigInteger.ONE)) >= 0) {
            throw new JSAFE_Exception("Invalid Diffie-Hellman public value.");
        }
        return pad(y.modPow(privateValue_, parameters_.prime_));
    }

    public void clearSensitiveData()
    {
        privateValue_ = null;
        parameters_ = null;
    }

    /** Unsigned big-endian, as long as the prime. */
    private byte[] pad(BigInteger value)
    {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[(parameters_.prime_.bitLength() + 7) / 8];
        int n = Math.min(raw.length, out.length);
        System.arraycopy(raw, raw.length - n, out, out.length - n, n);
        return out;
    }
}
