package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedData;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.torvevia.bcm.internal.AlgInfo;
import com.torvevia.bcm.internal.BcmRsaLib;
import com.torvevia.bcm.internal.CipherImpl;
import com.torvevia.bcm.internal.DHKeyAgreeImpl;
import com.torvevia.bcm.internal.DigesterImpl;
import com.torvevia.bcm.internal.ECDHKeyAgreeImpl;
import com.torvevia.bcm.internal.HMACImpl;
import com.torvevia.bcm.internal.OptionReaderImpl;
import com.torvevia.bcm.internal.Pkg;
import com.torvevia.bcm.internal.SigKeyPairImpl;
import com.torvevia.bcm.internal.SigSignerImpl;
import com.torvevia.bcm.internal.SigVerifierImpl;

/**
 * BCM's main class. This is the starting point for all services the library offers.
 * It provides routines to encrypt/decrypt data, to generate random key material, to
 * compute one-way digests, to generate and verify signatures, and to do key agreement.
 * The class contains a few utility functions to assist with the encryption and
 * decryption operations.
 */
public final class BCM{
    
    /**
     * Encrypt data in byte array. The supplied output buffer must be large enough
     * to hold the resulting encrypted data, which may be larger than the 
     * source data.
     *
     * @param o_crypttext Output buffer for encrypted data. 
     * @param outputOffset Specifies offset in buffer where encrypted data is 
     *        to be written.
     * @param outputSize The maximum number of bytes to write in buffer.
     * @param cleartext Input buffer containing cleartext data
     * @param inputOffset Specifies offset in buffer where cleartext data is located.
     * @param inputSize Number of bytes to encrypt in buffer.
     * @param key Buffer containing cipher key.
     * @param keyOffset Specifies offset in buffer where key is located.
     * @param keySize Length of cipher key in bytes.
     * @param options Encryption options such as cipher algorithm and block chaining mode.
     * @return The number of bytes written in the output buffer
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int encrypt(byte [] o_crypttext, int outputOffset, int outputSize,
                              byte [] cleartext, int inputOffset, int inputSize,
                              byte [] key, int keyOffset, int keySize,
                              CipherOptions options   ) throws BCMException
    {
        // A new encrypter is created for each call, so no cipher state carries over between calls.
        Encrypter cipher = BCM.createEncrypter(
                                    key, keyOffset, keySize, options);
        int totalBytesWritten = 0;

        // The factory returns the object uninitialized, so init must come before update.
        cipher.init();
        totalBytesWritten = cipher.update(o_crypttext, outputOffset, outputSize, 
                                    cleartext, inputOffset, inputSize);
        // finish continues right after the bytes update produced and gets only the room that is
        // left. For example, with outputOffset 4, outputSize 48 and 32 bytes from update, finish
        // writes from index 36 and may use at most 16 bytes.
        totalBytesWritten += cipher.finish(o_crypttext, 
                                    outputOffset+totalBytesWritten, 
                                    outputSize-totalBytesWritten);

        // Sensitive data is cleared before the length check, so it is also cleared when that check
        // throws.
        cipher.clearSensitiveData();
        // internal verification that lengths align
        int encryptedSize = BCM.getMaxEncryptedSize(inputSize, options, false);
        // This check treats the value from getMaxEncryptedSize as the exact output length, not
        // just an upper bound. Any difference from the bytes written by update and finish raises
        // UnexpectedError, and by then the output buffer has already been written. Changing the
        // MAXOUTPUT_ENCRYPT figure in AlgInfo therefore changes whether this method succeeds.
        if (totalBytesWritten != encryptedSize)
            throw new com.torvevia.bcm.exception.UnexpectedError(
                        ERR_ENCRYPT_EXPECTED_MORE, null);
        return totalBytesWritten;
    }
    
    /**
     * Encrypt data in byte array.
     *
     * @param cleartext Buffer containing cleartext data 
     * @param key Buffer containing cipher key
     * @param options Encryption options such as cipher algorithm and block chaining mode.
     * @return an array of bytes containing the encrypted data
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */    
    public static byte[] encrypt( byte[] cleartext, byte [] key,
                                  CipherOptions options) throws BCMException
    {
        // A null cleartext is encrypted as zero bytes.
        int inputLength = cleartext == null ? 0 : cleartext.length;
        int crypttextsize = getMaxEncryptedSize(inputLength, options, false);
        byte[] o_crypttext = new byte[crypttextsize];

        // If the cipher reports no output for this input, encryption is skipped and the key is
        // never read. A null key therefore throws NullPointerException on key.length only when
        // there is output to produce.
        if (crypttextsize != 0)
        {
            encrypt( o_crypttext, 0, o_crypttext.length,
                    cleartext, 0, inputLength,
                    key, 0, key.length,
                    options                 );
        }
        return o_crypttext;
    }
    
    /**
     * Encrypt data in byte array. This method always creates a package which
     * includes data and information required to correctly decrypt the resulting
     * encrypted data.
     *
     * @param o_crypttext Output buffer for encrypted data. 
     * @param outputOffset Specifies offset in buffer where encrypted data is to be
     *                     written
     * @param outputSize The maximum number of bytes to write in buffer.
     * @param cleartext Input buffer containing cleartext data
     * @param inputOffset Specifies offset in buffer where cleartext data is located.
     * @param inputSize Number of bytes to encrypt in buffer.
     * @param key Buffer containing cipher key.
     * @param keyOffset Specifies offset in buffer where key is located.
     * @param keySize Length of cipher key in bytes.
     * @param options Encryption options such as cipher algorithm and block chaining mode.
     * @return the number of bytes written in output buffer
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int encryptPkg( byte [] o_crypttext, int outputOffset, int outputSize,
                                  byte [] cleartext, int inputOffset, int inputSize,
                                  byte [] key, int keyOffset, int keySize,
                                  CipherOptions options   ) throws BCMException
    {
        // A new package encrypter is created for each call and must be initialized before update.
        PkgEncrypter cipher = BCM.createPkgEncrypter(
                                    key, keyOffset, keySize, options);
        int totalBytesWritten = 0;

        cipher.init();
        totalBytesWritten = cipher.update(o_crypttext, outputOffset, outputSize, 
                                    cleartext, inputOffset, inputSize);
        // As in encrypt, finish writes after update's output and gets only the space that remains.
        totalBytesWritten += cipher.finish(o_crypttext, 
                                    outputOffset+totalBytesWritten, 
                                    outputSize-totalBytesWritten);

        // Sensitive data is cleared before the length check, so it is also cleared when that check
        // throws.
        cipher.clearSensitiveData();
        // internal verification that lengths align
        int encryptedSize = BCM.getMaxEncryptedSize(inputSize, options, true);
        // This is the same exact-length check as in encrypt, but the expected size includes the
        // package header and footer. The sizes reported by Pkg.PkgWriter must match what the
        // package encrypter actually writes, or this throws.
        if (totalBytesWritten != encryptedSize)
            throw new com.torvevia.bcm.exception.UnexpectedError(
                        ERR_ENCRYPT_EXPECTED_MORE, null);
        return totalBytesWritten;
    }

    /**
     * Encrypt data in byte array. This method always creates a package which
     * includes data and information required to correctly decrypt the resulting
     * encrypted data.
     *
     * @param cleartext The buffer with data to encrypt
     * @param key Cipher key
     * @param options Encryption options such as cipher algorithm and block chaining mode.
     * @return The array of bytes containing the encrypted data, plus any packaging information.
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] encryptPkg( byte[] cleartext, byte [] key,
                                  CipherOptions options) throws BCMException
    {
        // A null cleartext is packaged as zero bytes of data.
        int inputLength = cleartext == null ? 0 : cleartext.length;
        // Passing true makes the size include the package header and footer, which the encryptPkg
        // overload below checks exactly.
        int crypttextsize = getMaxEncryptedSize(inputLength, options, true);
        byte[] o_crypttext = new byte[crypttextsize];

        // When the computed size is zero, nothing is encrypted and the key is never read.
        if (crypttextsize != 0)
        {
            encryptPkg( o_crypttext, 0, o_crypttext.length,
                    cleartext, 0, inputLength,
                    key, 0, key.length,
                    options                 );
        }
        return o_crypttext;
    }


    /**
     * Decrypt data in byte array. The supplied output buffer must be large 
     * enough to hold the resulting decrypted data, which could be shorter than
     * the content in the input buffer.
     *
     * @param cleartext Output buffer for decrypted data
     * @param outputOffset Specifies offset in buffer where decrypted data is 
     *                     to be written
     * @param outputSize The maximum number of bytes to write in output buffer.
     * @param crypttext Input buffer with encrypted data to decrypt
     * @param inputOffset Specifies offset in buffer where encrypted data is located.
     * @param inputSize Number of bytes to decrypt in buffer.
     * @param key Buffer containing cipher key.
     * @param keyOffset Specifies offset in buffer where key is located.
     * @param keySize Length of cipher key in bytes.
     * @param options Decryption options such as cipher algorithm and block chaining mode.
     * @return the number of bytes written in the output buffer
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int decrypt( byte [] cleartext, int outputOffset, int outputSize, 
                               byte [] crypttext, int inputOffset, int inputSize,
                               byte [] key, int keyOffset, int keySize,
                               CipherOptions options) throws BCMException
    {
        Decrypter cipher = BCM.createDecrypter(key, keyOffset, keySize, options);
        int totalBytesWritten = 0;

        cipher.init();
        totalBytesWritten = cipher.update(cleartext, outputOffset, outputSize, 
                                    crypttext, inputOffset, inputSize);
        // finish writes after update's output and gets only the space that remains in the output
        // buffer.
        totalBytesWritten += cipher.finish(cleartext, 
                                    outputOffset+totalBytesWritten, 
                                    outputSize-totalBytesWritten);

        // Sensitive data is cleared once finish has returned and before the byte count is
        // returned.
        cipher.clearSensitiveData();
        return totalBytesWritten;
    }
    
    /**
     * Decrypt data in a byte array.
     *
     * @param crypttext Buffer containing encrypted data
     * @param key Buffer containing cipher key
     * @param options Decryption options such as cipher algorithm and block chaining mode.
     * @return the array of decrypted bytes
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] decrypt( byte[] crypttext, byte[] key, 
                                  CipherOptions options) throws BCMException
    {
        // Unlike encrypt, a null crypttext is not treated as empty and throws
        // NullPointerException. The buffer is sized by the cipher's maximum decrypted output and
        // trimmed below when fewer bytes come out. For example, a maximum of 32 with 27 bytes
        // written yields a 27-byte array.
        int cleartextsize = getMaxDecryptedSize(crypttext.length, options, false);
        byte[] cleartext = new byte[cleartextsize];

        // When the maximum size is zero, nothing is decrypted and the key is never read, so an
        // empty array comes back even for a null key.
        if (cleartextsize != 0)
        {
            int bytesWritten = decrypt( cleartext, 0, cleartext.length,
                                        crypttext, 0, crypttext.length,
                                        key, 0, key.length,
                                        options                         );
            // resize output array if output isn't as large as input
            if (bytesWritten < cleartextsize)
            {
                byte[] newCleartext = new byte[bytesWritten];
                System.arraycopy(cleartext, 0, newCleartext, 0, bytesWritten);
                cleartext = newCleartext;
            }
        }
        return cleartext;
    }
    
    /**
     * Decrypt a package in a byte array into another byte array.
     *
     * @param cleartext Output buffer for decrypted data
     * @param outputOffset Specifies offset in buffer where decrypted data is 
     *                     to be written
     * @param outputSize The maximum number of bytes to write in output buffer.
     * @param crypttext Input buffer with encrypted, packaged data to decrypt
     * @param inputOffset Specifies offset in buffer where encrypted data is located.
     * @param inputSize Number of bytes to decrypt in buffer.
     * @param key Buffer containing cipher key.
     * @param keyOffset Specifies offset in buffer where key is located.
     * @param keySize Length of cipher key in bytes.
     * @return the number of bytes written in the output buffer
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int decryptPkg(byte [] cleartext, int outputOffset, int outputSize,
                               byte [] crypttext, int inputOffset, int inputSize,
                               byte [] key, int keyOffset, int keySize  ) throws BCMException
    {
        // No cipher options are passed to the package decrypter. The package itself carries what
        // is needed to decrypt it, the same data getPackagedOptions reads back.
        PkgDecrypter cipher = BCM.createPkgDecrypter(key, keyOffset, keySize);
        int totalBytesWritten = 0;

        cipher.init();
        totalBytesWritten = cipher.update(cleartext, outputOffset, outputSize, 
                                    crypttext, inputOffset, inputSize);
        // finish writes after update's output and gets only the space that remains in the output
        // buffer.
        totalBytesWritten += cipher.finish(cleartext, 
                                    outputOffset+totalBytesWritten, 
                                    outputSize-totalBytesWritten);

        // As in its siblings, sensitive data is cleared before the byte count is returned.
        cipher.clearSensitiveData();
        return totalBytesWritten;
    }

    /**
     * Decrypt data in a package and returns an array of bytes containing the cleartext.
     *
     * @param crypttext Encrypted data
     * @param key Buffer containing cipher key
     * @return an array of bytes containing the decrypted data
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] decryptPkg(byte[] crypttext, byte[] key) throws BCMException
    {
        // The output buffer is as long as the whole package, so the decrypted data must fit in
        // crypttext.length bytes. There is no zero-size shortcut as in decrypt. A null crypttext
        // or key throws NullPointerException here or at the call below.
        int cleartextsize = crypttext.length;
        byte[] cleartext = new byte[cleartextsize];

        int bytesWritten = decryptPkg( cleartext, 0, cleartext.length,
                                    crypttext, 0, crypttext.length,
                                    key, 0, key.length );
        // resize output array if output isn't as large as input
        if (bytesWritten < cleartextsize)
        {
            // Trimming keeps only the bytes actually written. For example, a 40-byte package that
            // yields 27 bytes gives a 27-byte result.
            byte[] newCleartext = new byte[bytesWritten];
            System.arraycopy(cleartext, 0, newCleartext, 0, bytesWritten);
            cleartext = newCleartext;
        }
        return cleartext;
    }

    /**
     * Hash data in a byte array and return digest in other
     * byte array value.
     *
     * @param o_digest Buffer for result of operation 
     * @param outputOffset Location in buffer to begin writing output
     * @param outputSize Maximum number of bytes to write in buffer.
     * @param input Buffer containing data to hash 
     * @param inputOffset Location of data in buffer to hash.
     * @param inputSize Number of bytes to hash.
     * @param alg Digest algorithm
     * @return the number of bytes written to the output buffer
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int digest(byte[] o_digest, int outputOffset, int outputSize,
                             byte[] input, int inputOffset, int inputSize,
                             DigestAlg alg  ) throws BCMException
    {
        Digester digester = BCM.createDigester(alg);

        digester.init();
        // With a null input the size is 0, so nothing is read from the buffer by this code.
        digester.update(input, inputOffset, inputSize);

        // The return value is the byte count from finish, not the digest itself.
        return digester.finish(o_digest, outputOffset, outputSize);
    }

    /**
     * Hash the data in a byte array and return digest in other
     * byte array value.
     *
     * @param data Data to hash
     * @param alg Digest algorithm
     * @return an array containing the one-way hash of the data
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] digest(byte[] data, DigestAlg alg) throws BCMException
    {
        // The digest buffer is sized from AlgInfo for the algorithm. A null data array is hashed
        // as empty input, with null itself passed on as the buffer and a size of 0.
        byte[] o_digest = new byte[ getDigestSize(alg) ];

        digest( o_digest, 0, o_digest.length, 
                data, 0, data == null ? 0 : data.length, alg);

        return o_digest;
    }

    /**
     * Generate HMAC based on message and key. The supplied output buffer must
     * be large enough to hold the resulting HMAC value.
     *
     * @param o_HMAC Buffer for result of operation
     * @param outputOffset Location in buffer to begin writing output
     * @param outputSize Maximum number of bytes to write in buffer.
     * @param input Buffer containing the message to HMAC.
     * @param inputOffset Location of data in buffer to hash.
     * @param inputSize Number of bytes to hash.
     * @param key Buffer containing the key to use in the HMAC calculation.
     * @param keyOffset Location in buffer where key is located.
     * @param keySize Size of key in bytes.
     * @param alg Digest algorithm.
     * @return The size, in bytes, of the computed HMAC.
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int hmac(byte[] o_HMAC, int outputOffset, int outputSize,
                           byte[] input, int inputOffset, int inputSize,
                           byte[] key, int keyOffset, int keySize, 
                           DigestAlg alg ) throws BCMException
    {
        HMAC mac = BCM.createHMAC(key, keyOffset, keySize, alg);

        mac.init();
        mac.update(input, inputOffset, inputSize);

        // returns number of bytes written to output buffer
        int bytesWritten = mac.finish(o_HMAC, outputOffset, outputSize);

        // Sensitive data is cleared after finish has written the HMAC and before the count is
        // returned.
        mac.clearSensitiveData();
        return bytesWritten;
    }

    /**
     * Generate HMAC based on message and key.
     *
     * @param data The message to be hashed
     * @param key The key to use in the HMAC calculation.
     * @param alg Digest algorithm.
     * @return the output of the hashing operation
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] hmac(byte[] data, byte[] key,
                                    DigestAlg alg ) throws BCMException
    {
        // The output is sized like a digest of the same algorithm. A null message or null key is
        // passed on with length 0.
        byte[] o_HMAC = new byte[ getDigestSize(alg) ];

        hmac( o_HMAC, 0, o_HMAC.length,
                data, 0, data == null ? 0 : data.length, 
                key, 0, key == null ? 0 : key.length, alg);

        return o_HMAC;
    }

    /**
     * Generate a signature based on message and key.
     *
     * @param o_signature Buffer for result of operation
     * @param outputOffset Location in buffer to begin writing output
     * @param outputSize Maximum number of bytes to write in buffer.
     * @param input Data to sign. 
     * @param inputOffset Location of data in buffer to sign.
     * @param inputSize Number of bytes to sign.
     * @param privateKey Buffer containing our private key.
     * @param privateKeyOffset Location where key is to be found in buffer.
     * @param privateKeySize The size, in bytes, of the key.
     * @param alg Signature algorithm
     * @return the size, in bytes, of the computed signature
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int sign( byte[] o_signature, int outputOffset, 
                            int outputSize, byte[] input, int inputOffset, int inputSize,
                            byte[] privateKey, int privateKeyOffset, int privateKeySize,
                            SignatureAlg alg ) throws BCMException
    {
        SigSigner signer = BCM.createSigner(privateKey, privateKeyOffset, privateKeySize, alg );

        signer.init();
        signer.update( input, inputOffset, inputSize );
         
        // returns number of bytes written to output buffer
        int bytesWritten = signer.finish(o_signature, outputOffset, outputSize);

        // Sensitive data is cleared after the signature is written and before the count is
        // returned.
        signer.clearSensitiveData();
        return bytesWritten;
    }

    /**
     * Generate a signature based on message and key.
     *
     * @param data Data to sign
     * @param key Private key
     * @param alg Signature algorithm
     * @return an array of bytes containing the signature
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] sign( byte[] data, byte[] key, 
                                    SignatureAlg alg ) throws BCMException
    {
        // The array keeps the full getSignatureSize length because the byte count returned by sign
        // is not used. If fewer bytes are written, the rest stay zero.
        byte[] o_signature = new byte[ getSignatureSize(alg) ];

        sign( o_signature, 0, o_signature.length, 
                data, 0, data == null ? 0 : data.length, key, 0, key.length, alg);

        return o_signature;
    }

    /**
     * Verify the signature for a specified message.
     *
     * @param i_message buffer containing input data
     * @param msgOffset Location of data in buffer
     * @param msgSize Number of bytes to consider in input
     * @param signature The signature to be verified.
     * @param sigOffset Location of signature in buffer
     * @param sigSize The size, in bytes, of the signature.
     * @param key Buffer containing other party's public key.
     * @param keyOffset Location in buffer where key is located
     * @param keySize The size, in bytes, of the key.
     * @param alg Signature algorithm
     * @return true if signature correct, false otherwise.
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static boolean verifySignature( byte[] i_message, int msgOffset, int msgSize,
                                           byte[] signature, int sigOffset, int sigSize,
                                           byte[] key, int keyOffset, int keySize,
                                           SignatureAlg alg        ) throws BCMException
    {
        SigVerifier verifier = BCM.createSignatureVerifier(
                                    key, keyOffset, keySize, alg);

        verifier.init();

        verifier.update(i_message, msgOffset, msgSize );

        // Here finish takes the signature to check rather than an output buffer, and its boolean
        // is the result of the whole call.
        boolean verified = verifier.finish(signature, sigOffset, sigSize);

        // Sensitive data is cleared after the verdict is known and before it is returned.
        verifier.clearSensitiveData();
        return verified;
    }
    
    /**
     * Verify the signature for a specified message.
     *
     * @param i_message A byte array containing the message
     * @param signature The signature to be verified.
     * @param key Buffer containing other party's public key.
     * @param alg Signature algorithm
     * @return true if signature is correct, false otherwise.
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static boolean verifySignature(byte[] i_message,
                                byte[] signature,
                                byte[] key,
                                SignatureAlg alg)
                                throws BCMException
    {
        // Only the message may be null, and it is treated as empty. A null signature or key throws
        // NullPointerException on .length.
        return verifySignature( i_message, 0, i_message == null ? 0 : i_message.length,
                                signature, 0, signature.length,
                                key, 0, key.length, alg);
    }

    /**
     * Generates random numbers. The supplied output buffer will be filled 
     * completely with random numbers.
     *
     * @param o_buf Buffer to contain the generated random numbers.
     * @param offset Position in buffer where random numbers are to be written
     * @param size Number of bytes to write to buffer 
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static void random( byte[] o_buf, int offset, int size) throws BCMException
    {
        BCM.rsaImplementation_.random(o_buf, offset, size);
    }

    /**
     * Allocates a new byte array and fills with random numbers.
     *
     * @param size the number of bytes to generate
     * @return an array with random numbers
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] random(int size) throws BCMException
    {
        // A negative size throws NegativeArraySizeException. A size of zero gives an empty array
        // after a call that asks for 0 bytes.
        byte[] o_buf = new byte[size];

        BCM.random( o_buf, 0, o_buf.length );
        return o_buf;
    }
    
    /**
     * Generates a non-negative 32-bit random number. 
     *
     * @return The random number.
     * @exception UnexpectedError When this exception is thrown something is 
     *                            wrong with the internal library state.
     */
    public static int random() throws UnexpectedError
    {
        long randVal = randomLong();
        // randomLong never returns a negative value, so the remainder lies between 0 and
        // Integer.MAX_VALUE - 1 and the cast cannot overflow. Integer.MAX_VALUE itself is never
        // returned. For example, 2147483647 gives 0 and 2147483648 gives 1.
        return (int)(randVal % Integer.MAX_VALUE);
    }
    
    /**
     * Generates a non-negative 64-bit random number. 
     *
     * @return The random number.
     * @exception UnexpectedError When this exception is thrown something is 
     *                            wrong with the internal library state.
     */
    public static long randomLong() throws UnexpectedError
    {
        long randVal = BCM.rsaImplementation_.random();
        // A negative value is mapped with bitwise NOT rather than negation. ~x equals -x - 1, so
        // -1 becomes 0 and Long.MIN_VALUE becomes Long.MAX_VALUE, whereas -Long.MIN_VALUE would
        // stay negative. Each non-negative result comes from exactly two inputs, x and ~x, so an
        // even spread over all longs stays even over the non-negative range.
        if (randVal < 0)
            return ~randVal;
        return randVal;
    }
    
    /**
     * Returns the size in bytes of a digest for the specified hash algorithm
     *
     * @param alg Hash algorithm
     * @return the size in bytes of a digest for the specified hash algorithm
     * @exception UsageError usage error occur, the given digest algorithm is unknown.
     */
    public static int getDigestSize(DigestAlg alg) throws UsageError
    {
        // AlgInfo returns an Object, and the cast to Integer is unboxed to int for the return.
        return (Integer)AlgInfo.getDigestAlgorithmInfo(alg, 
                                                AlgInfo.DigestInfo.SIZE);
    }

    /**
     * Get options set during the package generation.
     * 
     * @param o_options Output parameter for cipher options contained in package
     * @param i_packageInfo Buffer containing package, or at least the header of 
     *                      the package information
     * @param offset Offset in buffer where package information is located.
     * @param length Size of the package
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static void getPackagedOptions(CipherOptions o_options, 
                             byte[] i_packageInfo, int offset, int length) 
                             throws BCMException
    {
        OptionReader reader = createOptionReader();
        reader.init();
        // The buffer may hold just the package header. isOptionsReady reports whether options
        // could be read from what was supplied, and a false result throws UnexpectedData before
        // o_options is touched.
        reader.update(i_packageInfo, offset, length);
        
        // verify that options are valid
        if (reader.isOptionsReady() == false)
            throw new UnexpectedData("Invalid header in packaged data.", null);

        // write options to output object
        o_options.copy(reader.getCipherOptions());
    }
    
    /**
     * Returns options set during the package generation.
     * 
     * @param i_packageInfo Buffer containing package, or at least the header 
     *                      of the package information
     * @return A CipherOptions object having all initial encryption option values
     *          used during the encryption process.
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static CipherOptions getPackagedOptions(
                                            byte[] i_packageInfo) 
                                            throws BCMException
    {
        CipherOptions options = new CipherOptions();
        // The whole array, from offset 0, is handed to the reader. A null array throws
        // NullPointerException.
        getPackagedOptions( options, i_packageInfo, 0, i_packageInfo.length );
        return options;
    }
    

    /**
     * Gets block size of specified cipher.
     *
     * @param alg Cipher algorithm
     * @return the block size of the specified cipher
     * @exception UsageError If information for the algorithm cannot be obtained.
     */
    public static int getCipherBlockSize(CipherAlg alg) throws UsageError
    {
        // The last argument is an input size. Only the MAXOUTPUT_ENCRYPT and MAXOUTPUT_DECRYPT
        // queries pass a real one; the fixed properties pass 0.
        return ((Integer)AlgInfo.getCipherAlgorithmInfo(alg, 
                                        AlgInfo.CipherInfo.BLOCK_SIZE, 0)).intValue();
    }

    /**
     * Gets recommended key size (in bytes) of specified cipher.
     *
     * @param alg Cipher algorithm
     * @return the recommended key size of the specified cipher
     * @exception UsageError If information for the algorithm cannot be obtained.
     */
    public static int getCipherKeySize(CipherAlg alg) throws UsageError
    {
        // This reads the MINKEY_SIZE entry. generatePBEKeyAndIV(CipherOptions, byte[]) treats a
        // value of 0 as having no fixed key size.
        return ((Integer)AlgInfo.getCipherAlgorithmInfo(alg, 
                                        AlgInfo.CipherInfo.MINKEY_SIZE, 0)).intValue();
    }

    /**
     * Gets Initialization Vector (IV) size of specified cipher.
     *
     * @param alg Cipher algorithm
     * @return the IV size of the specified cipher
     * @exception UsageError If information for the algorithm cannot be obtained.
     */
    public static int getCipherIVSize(CipherAlg alg) throws UsageError
    {
        return ((Integer)AlgInfo.getCipherAlgorithmInfo(alg, 
                                        AlgInfo.CipherInfo.IV_SIZE, 0)).intValue();
    }

    /**
     * Tests if specified cipher automatically applies padding during encryption.
     *
     * @param alg Cipher algorithm
     * @return true if specified cipher automatically applies padding during encryption.
     * @exception UsageError If information for the algorithm cannot be obtained.
     */
    public static boolean isCipherAutoPadded(CipherAlg alg) throws UsageError
    {
        return ((Boolean)AlgInfo.getCipherAlgorithmInfo(alg, 
                                AlgInfo.CipherInfo.IS_AUTO_PADDED, 0)).booleanValue();
    }

    /**
     *  Returns the maximum size possible of the encrypted data
     * 
     * @param cleartextInputSize   The size of the cleartext to be encrypted.
     * @param options Encryption options such as cipher algorithm and block chaining mode.
     * @param createPackage If true, will return size with package headers included; if false 
     *                      package headers size excluded.
     * @return the size possible of the encrypted data
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static int getMaxEncryptedSize(int cleartextInputSize, 
                                                CipherOptions options, 
                                                boolean createPackage )
                                                throws BCMException
    {
        int extraSize = 0;
        if (createPackage)
        {
            // This writer is initialized with null and 0 and is used here only to read the header
            // and footer sizes for these options.
            Pkg.PkgWriter writer = new Pkg.PkgWriter();
            writer.init(options, null, 0);
            extraSize = writer.getHeaderSize() + writer.getFooterSize();
        }

        // The result is the package overhead (zero when createPackage is false) plus the cipher's
        // output size for this input length. An overhead of h bytes and a cipher output of c bytes
        // give h + c.
        return extraSize +
               ((Integer)AlgInfo.getCipherAlgorithmInfo(
                                        options.getCipherAlgorithm(),
                                        AlgInfo.CipherInfo.MAXOUTPUT_ENCRYPT,
                                        cleartextInputSize)).intValue();
    }

    /**
     * Returns the maximum size possible of the decrypted data
     * 
     * @param encryptedInputSize Size of data to be decrypted.
     * @param options Options used for the encryption process.
     * @param usingPackage True if using package generation for encryption, false otherwise 
     *                     (raw encryption)
     * @return the size possible of the decrypted data
     * @exception UsageError If information for the algorithm cannot be obtained.
     */
    public static int getMaxDecryptedSize(int encryptedInputSize,
                                    CipherOptions options, boolean usingPackage)
                                    throws UsageError
    {
        // The result depends only on the cipher algorithm in options and the encrypted size passed
        // in.
        return ((Integer)AlgInfo.getCipherAlgorithmInfo(
                                    options.getCipherAlgorithm(),
                                    AlgInfo.CipherInfo.MAXOUTPUT_DECRYPT, 
                                    encryptedInputSize)).intValue();
    }

    /**
     * Returns the size in bytes of the salt used by the specified 
     * Password-Based-Encryption (PBE) algorithm
     *
     * @param pbeAlg PBE algorithm
     * @return the size in bytes of the salt used by the specified 
     *         Password-Based-Encryption (PBE) algorithm
     * @exception UsageError If information for the algorithm cannot be obtained.
     */
    public static int getPBESaltSize(PBEAlg pbeAlg) throws UsageError
    {
        return ((Integer)AlgInfo.getPBEAlgorithmInfo(pbeAlg, 
                                        AlgInfo.PBEInfo.SALT_SIZE)).intValue();
    }

    /**
     * Return the size of the signature, assuming standard encoding.
     *
     * @param sigAlg Signature algorithm
     * @return the size of the signature, assuming standard encoding.
     * @exception UsageError If information for the algorithm cannot be obtained.
     */
    public static int getSignatureSize(SignatureAlg sigAlg) throws UsageError
    {
        return ((Integer)AlgInfo.getSigAlgorithmInfo(sigAlg, 
                                    AlgInfo.SigInfo.SIZE)).intValue();
    }

    /**
     * Generate key material that can be used as a cipher's key, a symmetric
     * key, and an initialization vector.
     *
     * @param o_key Buffer in which cipher key will be generated.
     * @param keyOffset Offset in buffer where key will be written.
     * @param keySize Size of space to reserve for key. Use BCM.getCipherKeySize()
     *        for recommended key size.
     * @param io_options On entry, this object must be filled with the salt and the 
     *                   Initialization Vector (IV) used for the cipher. 
     * @param i_password Buffer containing the password to use for crypto.
     * @param passwordOffset Password offset in the buffer.
     * @param passwordSize Password size in the buffer.
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static void generatePBEKeyAndIV( byte[] o_key, int keyOffset, int keySize,
                                     CipherOptions io_options, 
                                     byte[] i_password, int passwordOffset, 
                                     int passwordSize ) throws BCMException
    {
        BCM.rsaImplementation_.generatePBEKeyAndIV( o_key, keyOffset, keySize,
                            io_options, i_password, passwordOffset, passwordSize );
    }

    /**
     * Generate key material that can be used as a cipher's key, a symmetric
     * key, and an initialization vector.
     *
     * @param io_options On entry, this object must be filled with the salt and the 
     *                   Initialization Vector (IV) used for the cipher. 
     * @param i_password Buffer containing the password to use for crypto.
     * @return The key material that was generated.
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static byte[] generatePBEKeyAndIV(CipherOptions io_options, 
                                             byte[] i_password ) throws BCMException
    {
        // The key length comes from MINKEY_SIZE. A value of 16, for instance, yields a 16-byte key
        // whatever the password length.
        int requiredKeySize = getCipherKeySize(io_options.getCipherAlgorithm());
        if ( requiredKeySize == 0 )
        {
            // no fixed key size for the algorithm: use the password length;
            // with an empty password only the options are filled in
            requiredKeySize = i_password.length;
            if ( i_password.length == 0 )
            {
                BCM.generatePBEKeyAndIV(null, 0, 0, io_options, null, 0, 0);
                return new byte[0];
            }
        }

        // Without a fixed size the key is as long as the password, so a 10-byte password gives a
        // 10-byte key. A null password throws NullPointerException on .length.
        byte[] o_key = new byte[requiredKeySize];

        BCM.generatePBEKeyAndIV( o_key, 0, o_key.length,
                                 io_options, i_password, 0, i_password.length );
        return o_key;
    }

    /**
     * Creates an object to perform encryption operations. The object is 
     * returned in an uninitialized state.
     * 
     * @param key Buffer containing cipher key
     * @param keyOffset Offset in buffer where key is located
     * @param keySize Length, in bytes, of cipher key
     * @param options Encryption options such as cipher algorithm and block 
     *                chaining mode.
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static Encrypter createEncrypter(byte[] key, int keyOffset, int keySize,
                                     CipherOptions options) throws BCMException
    {
        // Each call returns a fresh object. Callers drive it as encrypt does: init, then update,
        // then finish, then clearSensitiveData.
        return new CipherImpl.EncryptImpl(key, keyOffset, keySize, options);
    }

    /**
     * Creates an object to perform decryption operations. The object is 
     * returned in an uninitialized state.
     * 
     * @param key Buffer containing cipher key
     * @param keyOffset Offset in buffer where key is located
     * @param keySize Length, in bytes, of cipher key
     * @param options Decryption options such as cipher algorithm and block 
     *                chaining mode.
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static Decrypter createDecrypter(byte[] key, int keyOffset, int keySize, 
                                     CipherOptions options) throws BCMException
    {
        // Each call returns a fresh object that must be initialized before update, as decrypt
        // does.
        return new CipherImpl.DecryptImpl(key, keyOffset, keySize, options);
    }

    /**
     * Creates an object to perform encryption operations. The object is 
     * returned in an uninitialized state.
     * 
     * @param key Buffer containing cipher key
     * @param keyOffset Offset in buffer where key is located
     * @param keySize Length, in bytes, of cipher key
     * @param options Encryption options such as cipher algorithm and block 
     *                chaining mode.
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static PkgEncrypter createPkgEncrypter(byte[] key, int keyOffset,
                                int keySize, CipherOptions options) throws BCMException
    {
        // Each call returns a fresh object that must be initialized before update, as encryptPkg
        // does.
        return new CipherImpl.PkgEncryptImpl(key, keyOffset, keySize, options);
    }

    /**
     * Creates an object to perform decryption operations. The object is 
     * returned in an uninitialized state.
     * 
     * @param key Buffer containing cipher key
     * @param keyOffset Offset in buffer where key is located
     * @param keySize Length, in bytes, of cipher key
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static PkgDecrypter createPkgDecrypter(byte[] key, int keyOffset,
                                             int keySize) throws BCMException
    {
        // No cipher options are taken; the package decrypter works from the key alone plus the
        // package data.
        return new CipherImpl.PkgDecryptImpl(key, keyOffset, keySize);
    }

    /**
     * Creates an object to perform message digest operations (a.k.a. hash)
     * the object is returned in an uninitialized state.
     * @param alg Digest algorithm
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static Digester createDigester(DigestAlg alg) throws BCMException
    {
        // Each call returns a fresh object that must be initialized before update.
        return new DigesterImpl(alg);
    }

    /**
     * Creates an object to generate HMACs. The object is returned in an
     * uninitialized state.
     * @param key buffer containing key to use in the HMAC calculation
     * @param keyOffset Offset in buffer where key is located
     * @param keySize Length, in bytes, of cipher key
     * @param alg Digest algorithm
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static HMAC createHMAC(byte[] key, int keyOffset, int keySize, 
                                  DigestAlg alg) throws BCMException
    {
        // Each call returns a fresh object that must be initialized before update; hmac clears it
        // after finish.
        return new HMACImpl(key, keyOffset, keySize, alg);
    }

    /**
     * Creates an object to parse cipher options. The object is returned in an
     * uninitialized state.
     * @return the newly-created object
     */
    public static OptionReader createOptionReader()
    {
        return new OptionReaderImpl();
    }

    /**
     * Creates an object of one of the concrete key agreement implementations.
     * The type of implementation used can be Diffie Hellman or 
     * Elliptic Curve Diffie Hellman.
     * @param sharedParams Buffer containing (public) key shared by everyone in 
     *                     group
     * @param useDH If true, use Diffie Hellman; if false, use Elliptic Curve 
     *                          Diffie Hellman
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static DHKeyAgree createKeyAgreement(byte[] sharedParams, boolean useDH)
                                                throws BCMException
    {
        return (useDH) ? new DHKeyAgreeImpl(sharedParams) 
                 : new ECDHKeyAgreeImpl(sharedParams);
    }

    /**
     * Creates an object to perform Elliptic Curve Diffie Hellman key agreement.
     * @param sharedParams Buffer containing (public) key shared by everyone 
     *                     in group
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static DHKeyAgree createKeyAgreement(byte[] sharedParams) 
                                                throws BCMException
    {
        // Defaults to Elliptic Curve Diffie Hellman.
        return createKeyAgreement(sharedParams, false);
    }

    /**
     * Creates an object to perform key agreement. The implementation used can 
     * be Diffie Hellman or Elliptic Curve Diffie Hellman.
     * @param primeBitLength Length of generated prime.
     * @param generatorOrder Order of generator.
     * @param useDH If true, use Diffie Hellman; if false, use Elliptic Curve 
     *                         Diffie Hellman
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static DHKeyAgree createKeyAgreement(int primeBitLength, int generatorOrder, 
                                                boolean useDH ) throws BCMException
    {
        return (useDH) ? new DHKeyAgreeImpl(primeBitLength, generatorOrder) 
                 : new ECDHKeyAgreeImpl();
    }

    /**
     * Creates an object to perform Elliptic Curve Diffie Hellman key agreement.
     * @param primeBitLength Length of generated prime.
     * @param generatorOrder Order of generator.
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static DHKeyAgree createKeyAgreement(int primeBitLength, int generatorOrder) 
                                                throws BCMException
    {
        // Defaults to Elliptic Curve Diffie Hellman.
        return createKeyAgreement(primeBitLength, generatorOrder, false);
    }

    /**
     * Creates an object to generate public/private key pairs for unique signers. 
     * The object is returned in an uninitialized state.
     * @param alg Signature algorithm
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static SigKeyPair createSignatureKeyPair(SignatureAlg alg) 
                                                throws BCMException
    {
        return new SigKeyPairImpl(alg);
    }

    /**
     * Creates an object to generate signatures. The object is returned in 
     * an uninitialized state.
     * @param privateKey Buffer containing signers private key
     * @param privateKeyOffset Offset in buffer where key is located
     * @param privateKeySize Length, in bytes, of the key
     * @param alg Signature algorithm
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static SigSigner createSigner(byte[] privateKey, int privateKeyOffset, 
                                int privateKeySize, SignatureAlg alg) 
                                throws BCMException
    {
        return new SigSignerImpl(privateKey, privateKeyOffset, privateKeySize, alg);
    }

    /**
     * Creates an object to verify signatures. The object is returned in 
     * an uninitialized state.
     * @param publicKey Buffer containing signers public key
     * @param publicKeyOffset Offset in buffer where key is located
     * @param publicKeySize Length, in bytes, of the key
     * @param alg Signature algorithm
     * @return the newly-created object
     * @exception BCMException A BCMException or an exception related to the BCM will 
     *            be thrown on error, although the list of possible exceptions is 
     *            by no means exhaustive.
     */
    public static SigVerifier createSignatureVerifier(byte[] publicKey, 
                                                      int publicKeyOffset, 
                                                      int publicKeySize, 
                                                      SignatureAlg alg) 
                                                      throws BCMException
    {
        return new SigVerifierImpl(publicKey, publicKeyOffset, publicKeySize, alg);
    }
    
    /**
     * A single instance, created when BCM is initialized, serves every random-number and PBE key
     * request made through this class.
     */
    private static BcmRsaLib rsaImplementation_ = new BcmRsaLib();
    
    /**
     * Shared by encrypt and encryptPkg; it is thrown whenever the written length differs from the
     * expected size.
     */
    private final static String ERR_ENCRYPT_EXPECTED_MORE = "The number of bytes encrypted was less than expected.";
}
