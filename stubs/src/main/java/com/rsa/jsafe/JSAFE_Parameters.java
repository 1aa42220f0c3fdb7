/*
 * Stand-in for the outside crypto library that the crypto module calls: Diffie-Hellman parameters ("DHParameters": prime, base,
 * private exponent bits), made here with BigInteger since the JDK makes only a few prime sizes.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class JSAFE_Parameters
{
    BigInteger prime_;
    BigInteger base_;
    int exponentBits_;
    private int[] sizes_;
    private SecureRandom random_;

    public static JSAFE_Parameters getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        if (!algorithm.equals("DH")) {
            throw new JSAFE_Exception("Unknown parameters: " + algorithm);
        }
        return new JSAFE_Parameters();
    }

    /** data: unsigned big-endian prime and base, and the private exponent bits in two bytes. */
    public void setParameterData(String format, byte[][] data) throws JSAFE_Exception
    {
        if (!format.equals("DHParameters") || data.length != 3 || data[2].length != 2) {
            throw new JSAFE_Exception("Unknown parameter format: " + format);
        }
        prime_ = new BigInteger(1, data[0]);
        base_ = new BigInteger(1, data[1]);
        exponentBits_ = ((data[2][0] & 0xFF) << 8) | (data[2][1] & 0xFF);
    }

    /** sizes: the prime bits, then the private exponent bits. */
    public void generateInit(int[] sizes, SecureRandom random)
    {
        sizes_ = sizes.clone();
        random_ = random;
    }

    /**
     * Makes a prime p = 2kq + 1 with q a prime of at most 256 bits (and at most half the prime's,
     * so that there are k enough to find p), and a base of order q: the first h^((p-1)/q) mod p,
     * h = 2, 3, ..., that is not 1.
     */
    public void generate() throws JSAFE_Exception
    {
        if (sizes_ == null) {
            throw new JSAFE_InvalidUseException("The parameter generator is not initialized.");
        }
        int primeBits = sizes_[0];
        BigInteger q = BigInteger.probablePrime(Math.min(Math.min(sizes_[1], 256), primeBits / 2), random_);
        BigInteger p;
        do {
            BigInteger k = new BigInteger(primeBits - q.bitLength() - 1, random_).setBit(primeBits - q.bitLength() - 2);
            p = k.multiply(q).shiftLeft(1).add(BigInteger.ONE);
        } while (p.bitLength() != primeBits || !p.isProbablePrime(64));
        BigInteger exponent = p.subtract(BigInteger.ONE).divide(q);
        BigInteger g = BigInteger.ONE;
        for (BigInteger h = BigInteger.TWO; g.equals(BigInteger.ONE); h = h.add(BigInteger.ONE)) {
            g = h.modPow(exponent, p);
        }
        prime_ = p;
        base_ = g;
        exponentBits_ = sizes_[1];
    }

    /** The prime and the base, big-endian with a leading sign byte where the top bit is set. */
    public byte[][] getParameterData()
    {
        return new byte[][] {prime_.toByteArray(), base_.toByteArray()};
    }

    public void clearSensitiveData()
    {
        sizes_ = null;
        random_ = null;
    }
}
