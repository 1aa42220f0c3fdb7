/*
 * Stand-in for the outside crypto library that the crypto module calls: its global state. Switching to FIPS mode (2) runs the
 * known-answer self-tests; the state is 2 (ready) only when they pass, else 3 (failed).
 */
package com.rsa.jsafe;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

public final class CryptoJ
{
    private static SecureRandom seeder_;
    private static int state_ = 0;
    private static int role_ = 0;

    private CryptoJ()
    {
    }

    public static synchronized void setSeeder(SecureRandom seeder)
    {
        seeder_ = seeder;
    }

    static synchronized SecureRandom getSeeder()
    {
        return seeder_;
    }

    /** This library's algorithms are all FIPS-140 approved ones. */
    public static boolean isFIPS140Compliant()
    {
        return true;
    }

    public static synchronized void setMode(int mode) throws JSAFE_InvalidUseException
    {
        if (mode != 2) {
            throw new JSAFE_InvalidUseException("Unknown mode " + mode);
        }
        runSelfTests();
    }

    public static synchronized int getState()
    {
        return state_;
    }

    public static synchronized boolean selfTestPassed()
    {
        return state_ == 2;
    }

    public static synchronized int getRole()
    {
        return role_;
    }

    public static synchronized void setRole(int role) throws JSAFE_InvalidUseException
    {
        role_ = role;
    }

    /**
     * Known-answer tests through this library's own classes: SHA-256 of "abc" (FIPS 180-2),
     * HMAC-SHA-256 (RFC 4231 case 2), AES-128 in CFB-128 (SP 800-38A F.3.13, first block) and
     * PBKDF2 with HMAC-SHA-1 (RFC 6070, 2 iterations).
     */
    public static synchronized boolean runSelfTests() throws JSAFE_InvalidUseException
    {
        state_ = 1;
        boolean passed;
        try {
            byte[] out = new byte[32];
            JSAFE_MessageDigest digest = JSAFE_MessageDigest.getInstance("SHA256", "Java");
            digest.digestInit();
            digest.digestUpdate(bytes("abc"), 0, 3);
            digest.digestFinal(out, 0);
            passed = expect(out, 32, "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad");

            JSAFE_MAC mac = JSAFE_MAC.getInstance("HMAC/SHA256", "Java");
            JSAFE_SecretKey macKey = mac.getBlankKey();
            macKey.setSecretKeyData(bytes("Jefe"), 0, 4);
            mac.macInit(macKey, null);
            byte[] data = bytes("what do ya want for nothing?");
            mac.macUpdate(data, 0, data.length);
            mac.macFinal(out, 0);
            passed &= expect(out, 32, "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843");

            JSAFE_SymmetricCipher cipher = JSAFE_SymmetricCipher.getInstance("AES128/CFB-128/NoPad", "Java");
            JSAFE_SecretKey cipherKey = cipher.getBlankKey();
            cipherKey.setSecretKeyData(hex("2b7e151628aed2a6abf7158809cf4f3c"), 0, 16);
            cipher.setIV(hex("000102030405060708090a0b0c0d0e0f"), 0, 16);
            cipher.encryptInit(cipherKey);
            cipher.encryptUpdate(hex("6bc1bee22e409f96e93d7e117393172a"), 0, 16, out, 0);
            passed &= expect(out, 16, "3b3fd92eb72dad20333449f8e83cfb4a");

            JSAFE_SecretKey pbe = JSAFE_SecretKey.getInstance("PBKDF2/SHA1/PKCS5V2PBE-2", "Java");
            pbe.setSalt(bytes("salt"), 0, 4);
            pbe.setPassword("password".toCharArray(), 0, 8);
            pbe.generateInit(new int[] {160}, null);
            pbe.generate();
            passed &= Arrays.equals(pbe.getSecretKeyData(), hex("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957"));
        } catch (JSAFE_Exception x) {
            passed = false;
        }
        state_ = passed ? 2 : 3;
        return passed;
    }

    private static boolean expect(byte[] actual, int length, String expectedHex)
    {
        return Arrays.equals(Arrays.copyOf(actual, length), hex(expectedHex));
    }

    private static byte[] hex(String text)
    {
        return HexFormat.of().parseHex(text);
    }

    private static byte[] bytes(String text)
    {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }
}
