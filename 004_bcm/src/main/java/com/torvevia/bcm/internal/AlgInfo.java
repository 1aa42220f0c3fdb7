package com.torvevia.bcm.internal;

import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.PBEAlg;
import com.torvevia.bcm.SignatureAlg;
import com.torvevia.bcm.exception.UsageError;

/**
 * Offers helper functions providing additional information related to the <code>CipherAlg</code>,
 * <code>DigestAlg</code>, <code>PBEAlg</code> and <code>SignatureAlg</code> enumeration types. The
 * <code>MAXOUTPUT_ENCRYPT</code> and <code>MAXOUTPUT_DECRYPT</code> fields of the <code>CipherInfo</code>
 * enumeration is dependent on the length of the input stream that will be provided for the encryption or
 * the decryption operation and has to be computed as needed by the caller of this interface.
 */
public class AlgInfo {

  /**
   * Enumeration of all possible data needed for cipher algorithm manipulation
   * <ul>
   * <li>STRING: The string value of the cipher algorithm
   * <li>VALIDITY: Whether or not the enumeration represents a valid cipher algorithm
   * <li>MINKEY_SIZE: The minimum size in bytes of the key needed for the cipher algorithm
   * <li>IV_SIZE: The size in bytes of an initialization vector for the cipher algorithm
   * <li>BLOCK_SIZE: The cipher algorithm block size in bytes
   * <li>MAXOUTPUT_ENCRYPT: The maximum size of the output data during an encryption process for the cipher
   * algorithm. In order to compute the correct value of this field, the input size must be provided to the
   * <code>getCipherAlgorithmInfo()</code> call.
   * <li>MAXOUTPUT_DECRYPT: The maximum size of the output data during an decryption process for the cipher
   * algorithm. In order to compute the correct value of this field, the input size must be provided to the
   * <code>getCipherAlgorithmInfo()</code> call.
   * <li>IS_AUTO_PADDED: Tells whether or not the cipher algorithm automatically performs data padding
   * </ul>
   */
  public enum CipherInfo {
    /**
     * No algorithm branch lists VALIDITY or MAXOUTPUT_DECRYPT. Both are answered after the switch
     * in getCipherAlgorithmInfo.
     */
    STRING, VALIDITY, MINKEY_SIZE, IV_SIZE, BLOCK_SIZE, MAXOUTPUT_ENCRYPT, MAXOUTPUT_DECRYPT, IS_AUTO_PADDED
  }

  /**
   * Enumeration of all possible data needed for digest algorithm manipulation
   * <ul>
   * <li>STRING: The string value of the digest algorithm
   * <li>SIZE: The size in bytes of a digest computed for the digest algorithm
   * <li>BLOCK_SIZE: The digest algorithm block size in bytes
   * </ul>
   */
  public enum DigestInfo {
    STRING, SIZE, BLOCK_SIZE
  }

  /**
   * Enumeration of all possible data needed for PBE algorithm manipulation
   * <ul>
   * <li>STRING: The string value of the PBE algorithm
   * <li>VALIDITY: Whether or not the enumeration represents a valid PBE algorithm
   * <li>SALT_SIZE: The size in bytes of a salt for the PBE algorithm
   * <li>DIGEST: The digest algorithm used for the PBE algorithm
   * </ul>
   */
  public enum PBEInfo {
    /**
     * VALIDITY is answered only after the switch in getPBEAlgorithmInfo: true for a listed enum
     * and false for an unknown one.
     */
    STRING, VALIDITY, SALT_SIZE, DIGEST
  }

  /**
   * Enumeration of all possible data needed for signature algorithm manipulation
   * <ul>
   * <li>STRING: The string value of the signature algorithm
   * <li>SIZE: The size in bytes of a message signature (pkcs#1 block under RSA) computed for the signature
   * algorithm
   * <li>USES_X931: Tells whether or not the algorithm uses X9.31 padding
   * <li>KEYPAIR_STRING: The algorithm identifier used to generate an asymmetric key pair
   * <li>KEYPAIR_SIZE: The size of the private key module generated for a asymmetric key pair generation
   * algorithm
   * </ul>
   */
  public enum SigInfo {
    /**
     * There is no VALIDITY entry here, so an unsupported signature enum can only be detected by
     * catching UsageError.
     */
    STRING, SIZE, USES_X931, KEYPAIR_STRING, KEYPAIR_SIZE
  }

  /**
   * Returns the default <code>CipherAlg</code> enumeration for the specific build
   *
   * @return Default cipher algorithm enumeration
   */
  public static CipherAlg getDefaultCipherAlg() {
    // Must remain a concrete algorithm, never CIPHER_DEFAULT, or getCipherAlgorithmInfo recurses
    // without end.
    return CipherAlg.AES_128_CFB128;
  }

  /**
   * Returns the default <code>PBEAlg</code> enumeration for the specific build
   *
   * @return Default password based encryption algorithm enumeration
   */
  public static PBEAlg getDefaultPBEAlg() {
    // Must remain a concrete algorithm, never PBE_DEFAULT, or getPBEAlgorithmInfo recurses without
    // end.
    return PBEAlg.PKCS5_PBKDF2_SHA256;
  }

  /**
   * Maps the cipher algorithm enumeration to the requested information
   *
   * @param cipherAlg The symmetric cipher algorithm enumeration
   * @param infoType The information type for which we need the cipher algorithm enumeration
   * @param clearDataLength The length of the clear data in bytes, even if the infoType doesn't imply any
   *          clear or encrypted data
   * @return A generic Object instance that will have to be casted into one of the <code>CipherInfo</code>
   *         enumeration according to the infoType
   * @throws UsageError If the cipherAlg enum has an unexpected value
   */
  public static Object getCipherAlgorithmInfo(CipherAlg cipherAlg, CipherInfo infoType, int clearDataLength)
      throws UsageError {
    // Only the NoPad branches assign this variable. They use it for clearDataLength modulo the
    // block size.
    int decryptedLength;

    switch (cipherAlg) {
    case CIPHER_DEFAULT:
      // The recursion ends only because getDefaultCipherAlg returns a concrete algorithm. If it
      // returned CIPHER_DEFAULT, this call would recurse until the stack overflows.
      return getCipherAlgorithmInfo(getDefaultCipherAlg(), infoType, clearDataLength);

    case AES_128_ECB:
      switch (infoType) {
      case STRING:
        return "AES128/ECB/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_16;
      case IV_SIZE:// No IV in ECB mode
        return INT_0;
      case BLOCK_SIZE:// Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT:// PKCS
        // PKCS5 padding always adds 1 to 16 bytes, so an input already on a block boundary grows
        // by a whole block: 20 bytes gives 20 + (16 - 4) = 32, 32 gives 48 and 0 gives 16.
        return new Integer(
            clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED:// Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      // Breaking out lands in the tail below the switch. There VALIDITY gives true,
      // MAXOUTPUT_DECRYPT gives clearDataLength and any other unlisted type gives null. Every
      // cipher branch ends this way.
      break;

    case AES_192_ECB:
      switch (infoType) {
      case STRING:
        return "AES192/ECB/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:// No IV in ECB mode
        return INT_0;
      case BLOCK_SIZE:// Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT:// PKCS
        return new Integer(
            clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED:// Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      break;

    case AES_256_ECB:
      switch (infoType) {
      case STRING:
        return "AES256/ECB/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_32;
      case IV_SIZE:// No IV in ECB mode
        return INT_0;
      case BLOCK_SIZE:// Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT:// PKCS
        return new Integer(
            clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED:// Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      break;

    case AES_128_CBC:
      switch (infoType) {
      case STRING:
        return "AES128/CBC/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_16;
      case IV_SIZE:
        // The CBC, CFB and OFB IV is one AES block, 16 bytes, for every key size.
        return INT_16;
      case BLOCK_SIZE:// Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT:// PKCS
        return new Integer(
            clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED:// Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      break;

    case AES_192_CBC:
      switch (infoType) {
      case STRING:
        return "AES192/CBC/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:// Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT:// PKCS
        return new Integer(
            clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED:// Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      break;

    case AES_256_CBC:
      switch (infoType) {
      case STRING:
        return "AES256/CBC/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_32;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:// Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT:// PKCS
        return new Integer(
            clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED:// Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      break;

    case AES_128_CFB128:
      switch (infoType) {
      case STRING:
        return "AES128/CFB-128/NoPad";
      case MINKEY_SIZE:
        return INT_16;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:
        // The stream-style modes report a block size of 1 because they need no alignment. Their
        // output length always equals their input length.
        return INT_1;
      case MAXOUTPUT_ENCRYPT:// No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED:// STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_192_CFB128:
      switch (infoType) {
      case STRING:
        return "AES192/CFB-128/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:
        return INT_1;
      case MAXOUTPUT_ENCRYPT:// No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED:// STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_256_CFB128:
      switch (infoType) {
      case STRING:
        return "AES256/CFB-128/NoPad";
      case MINKEY_SIZE:
        return INT_32;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:
        return INT_1;
      case MAXOUTPUT_ENCRYPT:// No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED:// STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_128_OFB128:
      switch (infoType) {
      case STRING:
        return "AES128/OFB-128/NoPad";
      case MINKEY_SIZE:
        return INT_16;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:
        return INT_1;
      case MAXOUTPUT_ENCRYPT:// No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED:// STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_192_OFB128:
      switch (infoType) {
      case STRING:
        return "AES192/OFB-128/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:
        return INT_1;
      case MAXOUTPUT_ENCRYPT:// No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED:// STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_256_OFB128:
      switch (infoType) {
      case STRING:
        return "AES256/OFB-128/NoPad";
      case MINKEY_SIZE:
        return INT_32;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE:
        return INT_1;
      case MAXOUTPUT_ENCRYPT:// No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED:// STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case DES_EDE3_ECB:
      switch (infoType) {
      case STRING:
        return "3DES_EDE/ECB/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE: // No IV in ECB mode
        return INT_0;
      case BLOCK_SIZE: // 3DES_EDE blocks size
        return DES_EDE3_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // PKCS
        // Same padding rule with 8-byte blocks: 13 bytes gives 13 + (8 - 5) = 16, and 16 gives 24.
        return new Integer(clearDataLength
            + (DES_EDE3_BLOCKSIZE.intValue() - (clearDataLength % DES_EDE3_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED: // Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      break;

    case DES_EDE3_CBC:
      switch (infoType) {
      case STRING:
        return "3DES_EDE/CBC/PKCS5Padding";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        // The 3DES IV is one 8-byte block in the CBC, CFB and OFB modes alike.
        return INT_8;
      case BLOCK_SIZE: // 3DES_EDE blocks size
        return DES_EDE3_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // PKCS
        return new Integer(clearDataLength
            + (DES_EDE3_BLOCKSIZE.intValue() - (clearDataLength % DES_EDE3_BLOCKSIZE.intValue())));
      case IS_AUTO_PADDED: // Blockcipher requiring auto padding
        return Boolean.TRUE;
      default:
        break;
      }
      break;

    case DES_EDE3_CFB64:
      switch (infoType) {
      case STRING:
        return "3DES_EDE/CFB-64/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_8;
      case BLOCK_SIZE:
        return INT_1;
      case MAXOUTPUT_ENCRYPT: // No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED: // STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case DES_EDE3_OFB64:
      switch (infoType) {
      case STRING:
        return "3DES_EDE/OFB-64/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_8;
      case BLOCK_SIZE:
        return INT_1;
      case MAXOUTPUT_ENCRYPT: // No padding required
        return new Integer(clearDataLength);
      case IS_AUTO_PADDED: // STREAM CIPHER no automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_128_ECB_NoPad:
      switch (infoType) {
      case STRING:
        return "AES128/ECB/NoPad";
      case MINKEY_SIZE:
        return INT_16;
      case IV_SIZE:
        return INT_0;
      case BLOCK_SIZE: // Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % AES_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(
              clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_128_CBC_NoPad:
      switch (infoType) {
      case STRING:
        return "AES128/CBC/NoPad";
      case MINKEY_SIZE:
        return INT_16;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE: // Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % AES_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(
              clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_192_ECB_NoPad:
      switch (infoType) {
      case STRING:
        return "AES192/ECB/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_0;
      case BLOCK_SIZE: // Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % AES_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(
              clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_192_CBC_NoPad:
      switch (infoType) {
      case STRING:
        return "AES192/CBC/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE: // Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % AES_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(
              clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_256_ECB_NoPad:
      switch (infoType) {
      case STRING:
        return "AES256/ECB/NoPad";
      case MINKEY_SIZE:
        return INT_32;
      case IV_SIZE:
        return INT_0;
      case BLOCK_SIZE: // Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % AES_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(
              clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case AES_256_CBC_NoPad:
      switch (infoType) {
      case STRING:
        return "AES256/CBC/NoPad";
      case MINKEY_SIZE:
        return INT_32;
      case IV_SIZE:
        return INT_16;
      case BLOCK_SIZE: // Size of AES blocks
        return AES_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % AES_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(
              clearDataLength + (AES_BLOCKSIZE.intValue() - (clearDataLength % AES_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case DES_EDE3_ECB_NoPad:
      switch (infoType) {
      case STRING:
        return "3DES_EDE/ECB/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE: // No IV in ECB mode
        return INT_0;
      case BLOCK_SIZE: // 3DES_EDE blocks size
        return DES_EDE3_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % DES_EDE3_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(clearDataLength
              + (DES_EDE3_BLOCKSIZE.intValue() - (clearDataLength % DES_EDE3_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    case DES_EDE3_CBC_NoPad:
      switch (infoType) {
      case STRING:
        return "3DES_EDE/CBC/NoPad";
      case MINKEY_SIZE:
        return INT_24;
      case IV_SIZE:
        return INT_8;
      case BLOCK_SIZE: // 3DES_EDE blocks size
        return DES_EDE3_BLOCKSIZE;
      case MAXOUTPUT_ENCRYPT: // No padding but input size must be a multiple
        // of blocksize
        decryptedLength = clearDataLength % DES_EDE3_BLOCKSIZE.intValue();
        if (decryptedLength == 0) {
          return new Integer(clearDataLength);
        }
        else {
          return new Integer(clearDataLength
              + (DES_EDE3_BLOCKSIZE.intValue() - (clearDataLength % DES_EDE3_BLOCKSIZE.intValue())));
        }
      case IS_AUTO_PADDED: // Blockcipher without automatic padding
        return Boolean.FALSE;
      default:
        break;
      }
      break;

    default:// should never happen
      // An unknown cipher enum answers a VALIDITY query with false instead of throwing, so
      // VALIDITY can be used as a probe. Every other info type throws for it.
      if (infoType == CipherInfo.VALIDITY) {
        return Boolean.FALSE;
      }
      throw new UsageError(ERR_UNSUPPORTED_CIPHER_ENUM + cipherAlg, null);
    }

    // InfoType not handled above: VALIDITY is true, MAXOUTPUT_DECRYPT is the
    // input size, anything else is null
    if (infoType == CipherInfo.VALIDITY) {
      return Boolean.TRUE;
    }

    // Decryption never produces more bytes than it is given in any of these modes, so the input
    // size is the bound. With padded modes the real output is shorter once the padding is
    // stripped.
    if (infoType == CipherInfo.MAXOUTPUT_DECRYPT) {
      return new Integer(clearDataLength);
    }

    // MINKEY_SIZE, IV_SIZE and the other listed types are answered by every cipher, so null comes
    // back only for a type that no branch lists.
    return null;
  }

  /**
   * Maps the digest algorithm enumeration to the requested information
   *
   * @param digestAlgorithm The digest algorithm enumeration
   * @param infoType The information type for which we need the digest algorithm enumeration
   * @return A generic Object instance that will have to be casted into one of the <code>DigestInfo</code>
   *         enumeration according to the infoType
   * @throws UsageError If the digestAlgorithm enum has an unexpected value
   */
  public static Object getDigestAlgorithmInfo(DigestAlg digestAlgorithm, DigestInfo infoType) throws UsageError {
    switch (digestAlgorithm) {
    case SHA1:
      switch (infoType) {
      case STRING:
        return "SHA1";
      case SIZE:
        return INT_20;
      case BLOCK_SIZE:
        return INT_64;
      default:
        break;
      }
      break;

    case SHA224:
      switch (infoType) {
      case STRING:
        return "SHA224";
      case SIZE:
        return INT_28;
      case BLOCK_SIZE:
        return INT_64;
      default:
        break;
      }
      break;

    // DIGEST_DEFAULT shares the SHA256 entries by falling through. The cipher and PBE defaults
    // instead delegate through a getDefault method.
    case DIGEST_DEFAULT:
    case SHA256:
      switch (infoType) {
      case STRING:
        return "SHA256";
      case SIZE:
        return INT_32;
      case BLOCK_SIZE:
        return INT_64;
      default:
        break;
      }
      break;

    case SHA384:
      switch (infoType) {
      case STRING:
        return "SHA384";
      case SIZE:
        return INT_48;
      case BLOCK_SIZE:
        return INT_128;
      default:
        break;
      }
      break;

    case SHA512:
      switch (infoType) {
      case STRING:
        return "SHA512";
      case SIZE:
        return INT_64;
      case BLOCK_SIZE:
        return INT_128;
      default:
        break;
      }
      break;

    default:// should never happen
      // There is no VALIDITY probe for digests, so any unlisted digest enum throws whatever
      // infoType is asked.
      throw new UsageError(ERR_UNSUPPORTED_DIGEST_ENUM + digestAlgorithm, null);
    }
    // Reached only if DigestInfo gains a type not listed above, since every algorithm here answers
    // all three current types.
    return null;
  }

  /**
   * Maps the PBE algorithm enumeration to the requested information
   *
   * @param pbeAlg The password based encryption algorithm enumeration
   * @param infoType The information type for which we need the password based encryption algorithm
   *          enumeration
   * @return A generic Object instance that will have to be casted into one of the <code>PBEInfo</code>
   *         enumeration according to the infoType
   * @throws UsageError If the pbeAlg enum has an unexpected value
   */
  public static Object getPBEAlgorithmInfo(PBEAlg pbeAlg, PBEInfo infoType) throws UsageError {
    switch (pbeAlg) {
    case PBE_DEFAULT:
      return getPBEAlgorithmInfo(getDefaultPBEAlg(), infoType);

    // PBE_NONE has a salt size of 0 and no digest, so a DIGEST query throws. STRING has no entry
    // and falls through to null, while VALIDITY still gives true through the tail.
    case PBE_NONE:
      switch (infoType) {
      case SALT_SIZE:
        return INT_0;
      case DIGEST:
        throw new UsageError("Trying to retrieve associated digest algorithm for PBE_NONE.", null);
      default:
        break;
      }
      break;

    case PKCS5_PBKDF2_SHA1:
      switch (infoType) {
      case SALT_SIZE:
        return INT_8;
      case DIGEST:
        // This is the int ordinal autoboxed to Integer, not a DigestAlg. Callers must cast to
        // Integer and index DigestAlg.values(). Reordering the DigestAlg constants changes what
        // this value refers to.
        return DigestAlg.SHA1.ordinal();
      case STRING:
        return "PBKDF2/SHA1/PKCS5V2PBE-";
      default:
        break;
      }
      break;

    case PKCS5_PBKDF2_SHA256:
      switch (infoType) {
      case SALT_SIZE:
        return INT_8;
      case DIGEST:
        return DigestAlg.SHA256.ordinal();
      case STRING:
        return "PBKDF2/SHA256/PKCS5V2PBE-";
      default:
        break;
      }
      break;

    default:// should never happen
      // As with ciphers, an unknown PBE enum answers VALIDITY with false and throws for every
      // other info type.
      if (infoType == PBEInfo.VALIDITY) {
        return Boolean.FALSE;
      }
      throw new UsageError(ERR_UNSUPPORTED_PBE_ENUM + pbeAlg, null);
    }

    // InfoType not known for this algorithm either return VALIDITY or null;
    if (infoType == PBEInfo.VALIDITY) {
      return Boolean.TRUE;
    }
    // Reached when a known algorithm has no entry for the type, for example STRING under PBE_NONE.
    return null;
  }

  /**
   * Maps the signature algorithm enumeration to the requested information
   *
   * @param sigAlg The signature algorithm enumeration
   * @param infoType The information type for which we need the signature algorithm enumeration
   * @return A generic Object instance that will have to be casted into one of the <code>SigInfo</code>
   *         enumeration according to the infoType
   * @throws UsageError If the sigAlg enum has an unexpected value
   */
  public static Object getSigAlgorithmInfo(SignatureAlg sigAlg, SigInfo infoType) throws UsageError {
    switch (sigAlg) {
    case SIG_RSA_2048_SHA256:
      switch (infoType) {
      case STRING:
        // The 2048- and 4096-bit entries return the same STRING, so only SIZE and KEYPAIR_SIZE
        // tell them apart.
        return "SHA256/RSA/PKCS1Block01Pad";
      case SIZE:
        // The signature is as long as the RSA modulus in bytes: 2048 / 8 = 256 bytes here and 4096
        // / 8 = 512 below.
        return new Integer(2048 / 8);
      case USES_X931:
        return Boolean.FALSE;
      case KEYPAIR_STRING:
        return "RSA";
      case KEYPAIR_SIZE:
        // KEYPAIR_SIZE is in bits while SIZE is in bytes. This value is autoboxed to Integer.
        return 2048;
      default:
        break;
      }
      break;

    case SIG_RSA_2048_SHA512:
      switch (infoType) {
      case STRING:
        return "SHA512/RSA/PKCS1Block01Pad";
      case SIZE:
        return new Integer(2048 / 8);
      case USES_X931:
        return Boolean.FALSE;
      case KEYPAIR_STRING:
        return "RSA";
      case KEYPAIR_SIZE:
        return 2048;
      default:
        break;
      }
      break;

    case SIG_RSA_4096_SHA256:
      switch (infoType) {
      case STRING:
        return "SHA256/RSA/PKCS1Block01Pad";
      case SIZE:
        return new Integer(4096 / 8);
      case USES_X931:
        return Boolean.FALSE;
      case KEYPAIR_STRING:
        return "RSA";
      case KEYPAIR_SIZE:
        return 4096;
      default:
        break;
      }
      break;

    case SIG_RSA_4096_SHA512:
      switch (infoType) {
      case STRING:
        return "SHA512/RSA/PKCS1Block01Pad";
      case SIZE:
        return new Integer(4096 / 8);
      case USES_X931:
        return Boolean.FALSE;
      case KEYPAIR_STRING:
        return "RSA";
      case KEYPAIR_SIZE:
        return 4096;
      default:
        break;
      }
      break;

    default:// should never happen
      // SigInfo has no VALIDITY entry, so any unlisted signature enum throws whatever infoType is
      // asked.
      throw new UsageError(ERR_UNSUPPORTED_SIG_ENUM + sigAlg, null);
    }
    // Reached only if SigInfo gains a type not listed above, since every algorithm here answers
    // all five current types.
    return null;
  }

  // Integer objects corresponding to constant predefined integer values
  private static final Integer INT_0 = new Integer(0);

  private static final Integer INT_1 = new Integer(1);

  private static final Integer INT_8 = new Integer(8);

  private static final Integer INT_16 = new Integer(16);

  private static final Integer INT_20 = new Integer(20);

  private static final Integer INT_24 = new Integer(24);

  private static final Integer INT_28 = new Integer(28);

  private static final Integer INT_32 = new Integer(32);

  private static final Integer INT_48 = new Integer(48);

  private static final Integer INT_64 = new Integer(64);

  private static final Integer INT_128 = new Integer(128);

  /**
   * AES keeps a 16-byte block for every key size. The key length is reported separately through
   * MINKEY_SIZE.
   */
  private static final Integer AES_BLOCKSIZE = new Integer(16);

  /**
   * 3DES uses 8-byte blocks, which sets both its padding granularity and its IV size.
   */
  private static final Integer DES_EDE3_BLOCKSIZE = new Integer(8);

  private static final String ERR_UNSUPPORTED_CIPHER_ENUM = "Unsupported cipher algorithm enumeration: ";

  private static final String ERR_UNSUPPORTED_DIGEST_ENUM = "Unsupported digest algorithm enumeration: ";

  private static final String ERR_UNSUPPORTED_PBE_ENUM = "Unsupported PBE algorithm enumeration: ";

  private static final String ERR_UNSUPPORTED_SIG_ENUM = "Unsupported signature algorithm enumeration:";
}
