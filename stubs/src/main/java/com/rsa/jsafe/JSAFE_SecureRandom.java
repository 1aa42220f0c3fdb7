/*
 * Stand-in for the outside crypto library that the crypto module calls: its random generators ("FIPS186Random", "X931Random-6"),
 * both the JDK's default SecureRandom, reseeded from the seeder given to CryptoJ.
 */
package com.rsa.jsafe;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class JSAFE_SecureRandom extends SecureRandom
{
    private static final long serialVersionUID = 1L;

    public static JSAFE_SecureRandom getInstance(String algorithm, String device) throws NoSuchAlgorithmException
    {
        if (!algorithm.equals("FIPS186Random") && !algorithm.equals("X931Random-6")) {
            throw new NoSuchAlgorithmException(algorithm);
        }
        return new JSAFE_SecureRandom();
    }

    /** Mixes 32 bytes from the seeder set through CryptoJ.setSeeder, if any, into this generator. */
    public void autoseed()
    {
        SecureRandom seeder = CryptoJ.getSeeder();
        if (seeder != null) {
            setSeed(seeder.generateSeed(32));
        }
    }

    public void generateRandomBytes(byte[] output, int offset, int length)
    {
        byte[] bytes = new byte[length];
        nextBytes(bytes);
        System.arraycopy(bytes, 0, output, offset, length);
    }

    public void clearSensitiveData()
    {
    }
}
