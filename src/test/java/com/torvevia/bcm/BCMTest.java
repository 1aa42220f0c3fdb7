/*
 * These tests exercise the BCM facade for symmetric ciphers, packaged ciphertext, digests, HMAC,
 * signatures, random numbers, size queries, PBKDF2 key derivation and key agreement. A
 * CipherOptions object carries the algorithm, IV, PBE settings and extra data into each call.
 * Packages written by encryptPkg carry their own options in a header, so decryptPkg and
 * PkgDecrypter need only the key or passphrase. A PkgDecrypter is fed through update calls, either
 * all at once or in pieces, then finish; init makes it ready for the next package. Several tests
 * compare results with JDK crypto providers, and others check which UsageError or UnexpectedData
 * cases are raised.
 */
package com.torvevia.bcm;

import static org.junit.jupiter.api.Assertions.*;

import com.torvevia.bcm.exception.UnexpectedData;
import com.torvevia.bcm.exception.UsageError;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class BCMTest {
    private static final byte[] TEXT = "Quarterly figures, not for distribution: 42 / 17 / 99"
            .getBytes(StandardCharsets.US_ASCII);
    private static final byte[] KEY16 = HexFormat.of().parseHex("000102030405060708090a0b0c0d0e0f");

    /**
     * A null iv leaves the options without an IV, as the ECB test uses.
     */
    private static CipherOptions options(CipherAlg alg, byte[] iv) {
        CipherOptions options = new CipherOptions(alg);
        if (iv != null) {
            options.setIV(iv, 0, iv.length);
        }
        return options;
    }

    /**
     * Passphrase options with the default PBE algorithm and an 8-byte salt, the salt size
     * getPBESaltSize reports for that default.
     */
    private static CipherOptions pbe(CipherAlg alg) {
        CipherOptions options = new CipherOptions(alg);
        options.setPBEAlgorithm(PBEAlg.PBE_DEFAULT);
        options.setPBESalt(new byte[8], 0, 8);
        return options;
    }

    @Test
    void rawEncryptAndDecryptWithKeyAndPassphrase() throws Exception {
        // AES takes a 16-byte IV, one cipher block.
        byte[] iv = BCM.random(16);
        CipherOptions cbc = options(CipherAlg.AES_128_CBC, iv);
        byte[] sealed = BCM.encrypt(TEXT, KEY16, cbc);
        Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY16, "AES"), new IvParameterSpec(iv));
        // The raw output must equal the JDK's AES/CBC/PKCS5Padding result for the same key and IV,
        // so no header or other framing is added.
        assertArrayEquals(jdk.doFinal(TEXT), sealed);
        assertArrayEquals(TEXT, BCM.decrypt(sealed, KEY16, cbc));

        byte[] key24 = BCM.random(24);
        // Triple-DES uses an 8-byte IV.
        CipherOptions ofb = options(CipherAlg.DES_EDE3_OFB64, BCM.random(8));
        byte[] streamed = BCM.encrypt(TEXT, key24, ofb);
        // This mode adds no padding, so the ciphertext is exactly as long as the text.
        assertEquals(TEXT.length, streamed.length);
        assertArrayEquals(TEXT, BCM.decrypt(streamed, key24, ofb));

        // The text is filled out with zero bytes to 48, three 16-byte blocks, because the
        // no-padding ECB cipher takes only whole blocks and its output stays at 48.
        byte[] blocks = Arrays.copyOf(TEXT, 48);
        CipherOptions noPad = options(CipherAlg.AES_256_ECB_NoPad, null);
        byte[] key32 = BCM.random(32);
        byte[] sealedBlocks = BCM.encrypt(blocks, key32, noPad);
        assertEquals(48, sealedBlocks.length);
        assertArrayEquals(blocks, BCM.decrypt(sealedBlocks, key32, noPad));

        byte[] passphrase = "correct horse".getBytes(StandardCharsets.US_ASCII);
        CipherOptions byPassphrase = pbe(CipherAlg.AES_192_CFB128);
        byte[] sealedByPassphrase = BCM.encrypt(TEXT, passphrase, byPassphrase);
        assertFalse(Arrays.equals(TEXT, sealedByPassphrase));
        assertArrayEquals(TEXT, BCM.decrypt(sealedByPassphrase, passphrase, byPassphrase));
        // Decrypting with the wrong passphrase returns without throwing; the test checks only that
        // the result is not the text.
        assertFalse(Arrays.equals(TEXT, BCM.decrypt(sealedByPassphrase, "wrong".getBytes(), byPassphrase)));
    }

    @Test
    void packageRoundTripAlsoInSmallChunks() throws Exception {
        CipherOptions options = new CipherOptions(CipherAlg.AES_256_CBC);
        byte[] key = BCM.random(32);
        byte[] pkg = BCM.encryptPkg(TEXT, key, options);
        // The package length equals the size query with its package flag set, so that query gives
        // the exact length here, not only an upper bound.
        assertEquals(BCM.getMaxEncryptedSize(TEXT.length, options, true), pkg.length);
        assertArrayEquals(TEXT, BCM.decryptPkg(pkg, key));
        // A null plaintext still makes a valid package, and it decrypts to an empty array.
        assertArrayEquals(new byte[0], BCM.decryptPkg(BCM.encryptPkg(null, key, options), key));

        byte[] passphrase = "s3cret".getBytes(StandardCharsets.US_ASCII);
        byte[] pbePkg = BCM.encryptPkg(TEXT, passphrase, pbe(CipherAlg.CIPHER_DEFAULT));
        PkgDecrypter decrypter = BCM.createPkgDecrypter(passphrase, 0, passphrase.length);
        byte[] out = new byte[pbePkg.length];
        int written = 0;
        for (int i = 0; i < pbePkg.length; i += 5) {
            // The package is fed in 5-byte pieces, the last one shorter, and each call writes at
            // the offset that earlier calls reached.
            written += decrypter.update(out, written, out.length - written, pbePkg, i, Math.min(5, pbePkg.length - i));
        }
        // finish writes whatever output is still held back after the last update.
        written += decrypter.finish(out, written, out.length - written);
        decrypter.clearSensitiveData();
        assertArrayEquals(TEXT, Arrays.copyOf(out, written));
    }

    @Test
    void packagedOptionsComeBackFromTheHeader() throws Exception {
        CipherOptions options = pbe(CipherAlg.DES_EDE3_CBC);
        options.setPBEIterationCount(777);
        options.addExtraData(new byte[] {9, 8, 7}, 0, 3, (byte) 5, true);
        byte[] pkg = BCM.encryptPkg(TEXT, "pw".getBytes(), options);

        // Only the first 40 bytes are passed in, so the header with these options must fit in that
        // space.
        CipherOptions read = BCM.getPackagedOptions(Arrays.copyOf(pkg, 40));
        assertEquals(CipherAlg.DES_EDE3_CBC, read.getCipherAlgorithm());
        // PBE_DEFAULT was set, but the header reports PKCS5_PBKDF2_SHA256, the algorithm the
        // default comes back as.
        assertEquals(PBEAlg.PKCS5_PBKDF2_SHA256, read.getPBEAlgorithm());
        assertEquals(777, read.getPBEIterationCount());
        assertEquals(8, read.getPBESaltSize());
        // Extra data is looked up by the tag byte it was added with, here 5.
        assertArrayEquals(new byte[] {9, 8, 7}, read.getExtraData((byte) 5));
        assertArrayEquals(TEXT, BCM.decryptPkg(pkg, "pw".getBytes()));
    }

    @Test
    void digest() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                HexFormat.of().formatHex(BCM.digest("abc".getBytes(), DigestAlg.DIGEST_DEFAULT)));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                HexFormat.of().formatHex(BCM.digest("abc".getBytes(), DigestAlg.SHA1)));
    }

    @Test
    void hmacAlsoWithEmptyKey() throws Exception {
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", HexFormat.of().formatHex(
                BCM.hmac("what do ya want for nothing?".getBytes(), "Jefe".getBytes(), DigestAlg.SHA1)));
        // HMAC also accepts empty data with a null key.
        assertEquals("b613679a0814d9ec772f95d778c35fc5ff1697c493715653c6c712144292c5ad",
                HexFormat.of().formatHex(BCM.hmac(new byte[0], null, DigestAlg.SHA256)));
    }

    @Test
    void signAndVerifyWithGeneratedPair() throws Exception {
        SigKeyPair pair = BCM.createSignatureKeyPair(SignatureAlg.SIG_DEFAULT);
        byte[] signature = BCM.sign(TEXT, pair.getPrivateKey(), SignatureAlg.SIG_DEFAULT);
        // The signature length equals the fixed size given by getSignatureSize for the algorithm.
        assertEquals(BCM.getSignatureSize(SignatureAlg.SIG_DEFAULT), signature.length);
        assertTrue(BCM.verifySignature(TEXT, signature, pair.getPublicKey(), SignatureAlg.SIG_DEFAULT));
        byte[] changed = TEXT.clone();
        // Flipping one bit of one byte is enough to make verification fail.
        changed[3] ^= 1;
        assertFalse(BCM.verifySignature(changed, signature, pair.getPublicKey(), SignatureAlg.SIG_DEFAULT));
    }

    @Test
    void random() throws Exception {
        assertFalse(Arrays.equals(BCM.random(16), BCM.random(16)));
        // The int and long forms are expected never to be negative.
        assertTrue(BCM.random() >= 0);
        assertTrue(BCM.randomLong() >= 0);
    }

    @Test
    void sizeQueries() throws Exception {
        assertEquals(16, BCM.getCipherBlockSize(CipherAlg.AES_192_CBC));
        // The default cipher reports a block size of 1, so it has no block to pad to.
        assertEquals(1, BCM.getCipherBlockSize(CipherAlg.CIPHER_DEFAULT));
        assertEquals(24, BCM.getCipherKeySize(CipherAlg.DES_EDE3_ECB));
        assertEquals(8, BCM.getCipherIVSize(CipherAlg.DES_EDE3_CFB64));
        assertTrue(BCM.isCipherAutoPadded(CipherAlg.AES_128_ECB));
        assertFalse(BCM.isCipherAutoPadded(CipherAlg.AES_128_ECB_NoPad));
        // Padded AES-ECB rounds 20 bytes up to the next multiple of 16, which is 32.
        assertEquals(32, BCM.getMaxEncryptedSize(20, new CipherOptions(CipherAlg.AES_128_ECB), false));
        // Decrypted data can be at most as long as its input, so 20 gives 20.
        assertEquals(20, BCM.getMaxDecryptedSize(20, new CipherOptions(CipherAlg.AES_128_ECB), false));
        assertEquals(8, BCM.getPBESaltSize(PBEAlg.PBE_DEFAULT));
        assertEquals(512, BCM.getSignatureSize(SignatureAlg.SIG_RSA_4096_SHA512));
        assertEquals(48, BCM.getDigestSize(DigestAlg.SHA384));
    }

    @Test
    void pbeKeyAndIvArePbkdf2() throws Exception {
        CipherOptions options = pbe(CipherAlg.AES_256_CBC);
        options.setPBEIterationCount(50);
        // The call fills in the options' IV and returns only the key.
        byte[] key = BCM.generatePBEKeyAndIV(options, "passphrase".getBytes(StandardCharsets.US_ASCII));
        // PBKDF2 with HMAC-SHA256, the same salt, 50 iterations and 48 bytes of output: the first
        // 32 bytes must equal the AES-256 key and the next 16 the IV.
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
                new PBEKeySpec("passphrase".toCharArray(), new byte[8], 50, 48 * 8)).getEncoded();
        assertArrayEquals(Arrays.copyOf(expected, 32), key);
        assertArrayEquals(Arrays.copyOfRange(expected, 32, 48), options.getIV());
    }

    @Test
    void keyAgreementDhAndEcdh() throws Exception {
        // Each row holds two parties; the second is made from the first's shared parameters, so
        // both agree on the same group.
        DHKeyAgree[][] pairs = new DHKeyAgree[2][2];
        pairs[0][0] = BCM.createKeyAgreement(512, 160, true);
        pairs[0][1] = BCM.createKeyAgreement(pairs[0][0].getSharedParameters(), true);
        pairs[1][0] = BCM.createKeyAgreement(256, 160);
        pairs[1][1] = BCM.createKeyAgreement(pairs[1][0].getSharedParameters());
        for (DHKeyAgree[] pair : pairs) {
            // The two sides are given opposite flags; each then takes the other's public key and
            // party ID, and both must get the same 32-byte AES-256 key.
            pair[0].init(true);
            pair[1].init(false);
            byte[] a = pair[0].getCipherKey(CipherAlg.AES_256_CBC, pair[1].getPublicKey(), 0,
                    pair[1].getPublicKey().length, pair[1].getPartyID(), 0, 32);
            byte[] b = pair[1].getCipherKey(CipherAlg.AES_256_CBC, pair[0].getPublicKey(), 0,
                    pair[0].getPublicKey().length, pair[0].getPartyID(), 0, 32);
            assertEquals(32, a.length);
            assertArrayEquals(a, b);
        }
    }

    @Test
    void shortKeyIsRefusedAndLongerKeyRoundTripsWithItsStart() throws Exception {
        byte[] iv = BCM.random(16);
        CipherOptions options = options(CipherAlg.AES_128_CBC, iv);
        // A 15-byte key is shorter than AES-128 needs, and both directions throw UsageError.
        assertThrows(UsageError.class, () -> BCM.encrypt(TEXT, new byte[15], options));
        assertThrows(UsageError.class, () -> BCM.decrypt(new byte[16], new byte[15], options));

        byte[] key32 = BCM.random(32);
        byte[] sealed = BCM.encrypt(TEXT, key32, options);
        // A longer key is accepted and only its first 16 bytes are used, so the ciphertext matches
        // one made with those 16 bytes.
        assertArrayEquals(BCM.encrypt(TEXT, Arrays.copyOf(key32, 16), options), sealed);
        assertArrayEquals(TEXT, BCM.decrypt(sealed, key32, options));
        byte[] pkg = BCM.encryptPkg(TEXT, key32, new CipherOptions(CipherAlg.AES_128_CBC));
        assertArrayEquals(TEXT, BCM.decryptPkg(pkg, key32));

        // One decrypter made with the 32-byte key reads an AES-256 and an AES-128 package in turn;
        // each header names its cipher, and init is called before each package.
        PkgDecrypter reused = BCM.createPkgDecrypter(key32, 0, 32);
        for (byte[] next : new byte[][] {BCM.encryptPkg(TEXT, key32, new CipherOptions(CipherAlg.AES_256_CBC)), pkg}) {
            byte[] out = new byte[next.length];
            reused.init();
            int written = reused.update(out, 0, out.length, next, 0, next.length);
            written += reused.finish(out, written, out.length - written);
            assertArrayEquals(TEXT, Arrays.copyOf(out, written));
        }
    }

    @Test
    void packageDecryptedByteByByteIntoQuerySizedBuffers() throws Exception {
        for (CipherAlg alg : new CipherAlg[] {CipherAlg.AES_128_CBC, CipherAlg.AES_128_CFB128}) {
            byte[] pkg = BCM.encryptPkg(TEXT, KEY16, new CipherOptions(alg));
            PkgDecrypter decrypter = BCM.createPkgDecrypter(KEY16, 0, 16);
            byte[] out = new byte[0];
            for (int i = 0; i < pkg.length; i++) {
                // Each one-byte update gets a buffer sized by getNextUpdateOutputSize, so buffered
                // block data must come out without overflowing it; the CBC and CFB runs compare
                // padded and unpadded handling.
                byte[] piece = new byte[decrypter.getNextUpdateOutputSize(1)];
                int written = decrypter.update(piece, 0, piece.length, pkg, i, 1);
                out = Arrays.copyOf(out, out.length + written);
                System.arraycopy(piece, 0, out, out.length - written, written);
            }
            // finish gets a buffer exactly as large as getFinalOutputSize reports.
            byte[] last = new byte[decrypter.getFinalOutputSize()];
            int written = decrypter.finish(last, 0, last.length);
            out = Arrays.copyOf(out, out.length + written);
            System.arraycopy(last, 0, out, out.length - written, written);
            assertArrayEquals(TEXT, out, alg.toString());
        }
    }

    @Test
    void badPackageHeaderIsUnexpectedData() throws Exception {
        // An empty array has no header to read.
        assertThrows(UnexpectedData.class, () -> BCM.getPackagedOptions(new byte[0]));
        CipherOptions extra = new CipherOptions();
        extra.addExtraData(new byte[1], 0, 1, (byte) 1, true);
        byte[] v2 = BCM.encryptPkg(TEXT, KEY16, extra);
        // Changing one header byte of a package that carries extra data must make decryptPkg
        // reject it.
        v2[6] = 0x7F;
        assertThrows(UnexpectedData.class, () -> BCM.decryptPkg(v2, KEY16));

        byte[] pkg = BCM.encryptPkg(TEXT, KEY16, new CipherOptions());
        // A changed first byte makes the first update throw.
        pkg[0] = 99;
        PkgDecrypter decrypter = BCM.createPkgDecrypter(KEY16, 0, 16);
        byte[] out = new byte[pkg.length];
        assertThrows(UnexpectedData.class, () -> decrypter.update(out, 0, out.length, pkg, 0, pkg.length));
        // After that failure a further update must return 0 within five seconds, so a failed
        // decrypter neither loops nor writes output, and finish keeps throwing.
        assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> assertEquals(0, decrypter.update(out, 0, out.length, pkg, 0, pkg.length)));
        assertThrows(UnexpectedData.class, () -> decrypter.finish(out, 0, out.length));
    }

    @Test
    void truncatedPackageIsUnexpectedData() throws Exception {
        byte[] pkg = BCM.encryptPkg(TEXT, KEY16, new CipherOptions(CipherAlg.AES_128_OFB128));
        // The cuts drop only the last byte, or leave just 20 or 40 bytes; this cipher has no
        // padding to check, so each case must still be caught as UnexpectedData.
        for (int cut : new int[] {1, pkg.length - 20, pkg.length - 40}) {
            byte[] truncated = Arrays.copyOf(pkg, pkg.length - cut);
            assertThrows(UnexpectedData.class, () -> BCM.decryptPkg(truncated, KEY16), "cut " + cut);
        }
    }
}
