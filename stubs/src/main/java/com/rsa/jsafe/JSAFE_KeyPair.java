/*
 * Stand-in for the outside crypto library that the crypto module calls: RSA key pair generation over the JDK.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.RSAKeyGenParameterSpec;

public final class JSAFE_KeyPair
{
    private KeyPairGenerator generator_;
    private KeyPair pair_;

    public static JSAFE_KeyPair getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        if (!algorithm.equals("RSA")) {
            throw new JSAFE_Exception("Unknown key pair algorithm: " + algorithm);
        }
        return new JSAFE_KeyPair();
    }

    /** params[0] is the modulus size in bits, the last one the public exponent. */
    public void generateInit(JSAFE_Parameters parameters, int[] params, SecureRandom random) throws JSAFE_Exception
    {
        try {
            generator_ = KeyPairGenerator.getInstance("RSA");
            generator_.initialize(new RSAKeyGenParameterSpec(params[0], BigInteger.valueOf(params[params.length - 1])), random);
        } catch (GeneralSecurityException x) {
            throw new JSAFE_Exception(x);
        }
    }

    /** The JDK has no strong-prime generation; this generates as generateInit does. */
    public void generateStrongInit(JSAFE_Parameters parameters, int[] params, SecureRandom random) throws JSAFE_Exception
    {
        generateInit(parameters, params, random);
    }

    public void generate() throws JSAFE_Exception
    {
        if (generator_ == null) {
            throw new JSAFE_InvalidUseException("The key pair generator is not initialized.");
        }
        pair_ = generator_.generateKeyPair();
    }

    public JSAFE_PublicKey getPublicKey()
    {
        return new JSAFE_PublicKey(pair_.getPublic());
    }

    public JSAFE_PrivateKey getPrivateKey()
    {
        return new JSAFE_PrivateKey(pair_.getPrivate());
    }

    public void clearSensitiveData()
    {
        pair_ = null;
    }
}
