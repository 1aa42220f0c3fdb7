package com.torvevia.bcm.internal;

import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.PBEAlg;
import com.torvevia.bcm.SignatureAlg;
import com.torvevia.bcm.exception.UsageError;

/**
 * This Utility class provides information for the algorithms declared in the com.torvevia.bcm package.
 * Offers helper functions providing additional information related to the <code>CipherAlg</code>,
 * <code>DigestAlg</code>, <code>PBEAlg</code> and <code>SignatureAlg</code> enumeration types. The
 * <code>MAXOUTPUT_ENCRYPT</code> and <code>MAXOUTPUT_DECRYPT</code> fields of the <code>CipherInfo</code>
 * enumeration is dependent on the length of the input stream that will be provided for the encryption or
 * the decryption operation and has to be computed as needed by the caller of this interface.
 */
public class AlgInfo
{
	/**
	 * Type of information to be queried for any cipher algorithm.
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
	 * No algorithm branch lists VALIDITY or MAXOUTPUT_DECRYPT. Both are answered after the switch
	 * in getCipherAlgorithmInfo.
	 */
	public enum CipherInfo
	{
		/** Transformation string for the cipher algorithm. */
		STRING,
		/** Information about validity of the cipher algorithm. False if it is not supported. */
		VALIDITY,
		/** Minimum key size for the algorithm in bytes. */
		MINKEY_SIZE,
		/** A fixed size for the initialization vector in bytes. 0 if the algorithm doesn't require any. */
		IV_SIZE,
		/** Block size for the algorithm. It will be equal to 1 for stream modes. */
		BLOCK_SIZE,
		/** Max size of the returned ciphertext for encryption. This is dependent on the plaintext size only for block ciphers with padding. */
		MAXOUTPUT_ENCRYPT,
		/** Max size of the returned plaintext for decryption. This is equal to the input size. */
		MAXOUTPUT_DECRYPT,
		/** Whether the algorithm pads its input automatically. */
		IS_AUTO_PADDED
	}

	/**
	 * Returns information about a cipher algorithm.
	 * Maps the cipher algorithm enumeration to the requested information
	 * 
	 * @param cipherAlgorithmParam
	 *            Enumeration value for the cipher algorithm. CIPHER_DEFAULT is mapped to the default cipher algorithm.
	 * @param infoType
	 *            Type of information to be retrieved.
	 * @param inputLengthIfEncrypting
	 *            Input size used to compute the maximum output sizes.
	 *            The length of the clear data in bytes, even if the infoType doesn't imply any
	 *            clear or encrypted data
	 * @return The requested information, or null if it is not available.
	 *         A generic Object instance that will have to be casted into one of the <code>CipherInfo</code>
	 *         enumeration according to the infoType
	 * @throws UsageError
	 *             Unsupported cipher algorithm enumeration.
	 */
	public static Object getCipherAlgorithmInfo(CipherAlg cipherAlgorithmParam, CipherInfo infoType, int inputLengthIfEncrypting) throws UsageError
	{
		// Defaults are resolved into this local, so the parameter keeps the value the caller
		// passed.
		CipherAlg cipherAlgorithm = cipherAlgorithmParam;
		

		// CIPHER_DEFAULT is resolved before the switch, so it needs no case of its own. Any
		// UsageError message names the resolved algorithm, not CIPHER_DEFAULT. A null algorithm
		// fails this test and then throws NullPointerException at the switch below.
		if (cipherAlgorithm == CipherAlg.CIPHER_DEFAULT)
		{
			cipherAlgorithm = getDefaultCipherAlg();
		}

		// Any query the matched algorithm does not list falls through to the inner default and
		// returns null.
		Object info; // The queried information.
		switch (cipherAlgorithm)
		{
		case AES_128_ECB:
			switch (infoType)
			{
			case STRING:
				info = "AES128/ECB/PKCS5Padding";
				break;
			// The minimum key size is in bytes and follows the AES variant: 16, 24 or 32 for 128,
			// 192 and 256 bits.
			case MINKEY_SIZE:
				info = INT_16;
				break;
			// ECB uses no initialization vector, so 0 is reported. The CBC, CFB and OFB cases
			// report one block: 16 bytes for AES and 8 for 3DES.
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				// PKCS5 padding always adds between 1 and a full block of bytes, so a length that
				// is already a multiple of the block still grows by one block. For example, 32
				// gives 48, 5 gives 16 and 0 gives 16. Inputs within one block of
				// Integer.MAX_VALUE wrap to a negative result.
				// Worked through: 20 bytes gives 20 + (16 - 4) = 32.
				info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case AES_192_ECB:
			switch (infoType)
			{
			case STRING:
				info = "AES192/ECB/PKCS5Padding";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case AES_256_ECB:
			switch (infoType)
			{
			case STRING:
				info = "AES256/ECB/PKCS5Padding";
				break;
			case MINKEY_SIZE:
				info = INT_32;
				break;
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case AES_128_CBC:
			switch (infoType)
			{
			case STRING:
				info = "AES128/CBC/PKCS5Padding";
				break;
			case MINKEY_SIZE:
				info = INT_16;
				break;
			// The CBC, CFB and OFB IV is one AES block, 16 bytes, for every key size.
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case AES_192_CBC:
			switch (infoType)
			{
			case STRING:
				info = "AES192/CBC/PKCS5Padding";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case AES_256_CBC:
			switch (infoType)
			{
			case STRING:
				info = "AES256/CBC/PKCS5Padding";
				break;
			case MINKEY_SIZE:
				info = INT_32;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case AES_128_CFB128:
			switch (infoType)
			{
			case STRING:
				info = "AES128/CFB-128/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_16;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				// Stream modes report a block size of 1, and their ciphertext is exactly as long
				// as the plaintext. That is why MAXOUTPUT_ENCRYPT below returns the input length
				// unchanged.
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_192_CFB128:
			switch (infoType)
			{
			case STRING:
				info = "AES192/CFB-128/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_256_CFB128:
			switch (infoType)
			{
			case STRING:
				info = "AES256/CFB-128/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_32;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_128_OFB128:
			switch (infoType)
			{
			case STRING:
				info = "AES128/OFB-128/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_16;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_192_OFB128:
			switch (infoType)
			{
			case STRING:
				info = "AES192/OFB-128/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_256_OFB128:
			switch (infoType)
			{
			case STRING:
				info = "AES256/OFB-128/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_32;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case DES_EDE3_ECB:
			switch (infoType)
			{
			case STRING:
				info = "3DES_EDE/ECB/PKCS5Padding";
				break;
			case MINKEY_SIZE:
				// Every 3DES case requires 24 key bytes, which is three 8-byte keys.
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = DES_EDE3_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				// Same padding rule with 8-byte blocks: 13 bytes gives 13 + (8 - 5) = 16, and 16 gives 24.
				info = new Integer(inputLengthIfEncrypting + (DES_EDE3_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % DES_EDE3_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case DES_EDE3_CBC:
			switch (infoType)
			{
			case STRING:
				info = "3DES_EDE/CBC/PKCS5Padding";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			// The 3DES IV is one 8-byte block in the CBC, CFB and OFB modes alike.
			case IV_SIZE:
				info = INT_8;
				break;
			case BLOCK_SIZE:
				info = DES_EDE3_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting + (DES_EDE3_BLOCKSIZE.intValue() - (inputLengthIfEncrypting % DES_EDE3_BLOCKSIZE.intValue())));
				break;
			case IS_AUTO_PADDED:
				info = Boolean.TRUE;
				break;
			default:
				info = null;
			}
			break;
		case DES_EDE3_CFB64:
			switch (infoType)
			{
			case STRING:
				info = "3DES_EDE/CFB-64/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_8;
				break;
			case BLOCK_SIZE:
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case DES_EDE3_OFB64:
			switch (infoType)
			{
			case STRING:
				info = "3DES_EDE/OFB-64/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_8;
				break;
			case BLOCK_SIZE:
				info = INT_1;
				break;
			case MAXOUTPUT_ENCRYPT:
				info = new Integer(inputLengthIfEncrypting);
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_128_ECB_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "AES128/ECB/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_16;
				break;
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				// Without automatic padding the caller must supply whole blocks, so the bound only
				// rounds up to the next block multiple and adds nothing when the length is already
				// aligned. For example, 32 gives 32, 5 gives 16 and 0 gives 0.
				int mod = (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_128_CBC_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "AES128/CBC/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_16;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				int mod = (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_192_ECB_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "AES192/ECB/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				int mod = (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_192_CBC_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "AES192/CBC/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				int mod = (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_256_ECB_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "AES256/ECB/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_32;
				break;
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				int mod = (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case AES_256_CBC_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "AES256/CBC/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_32;
				break;
			case IV_SIZE:
				info = INT_16;
				break;
			case BLOCK_SIZE:
				info = AES_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				int mod = (inputLengthIfEncrypting % AES_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (AES_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case DES_EDE3_ECB_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "3DES_EDE/ECB/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_0;
				break;
			case BLOCK_SIZE:
				info = DES_EDE3_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				int mod = (inputLengthIfEncrypting % DES_EDE3_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (DES_EDE3_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		case DES_EDE3_CBC_NoPad:
			switch (infoType)
			{
			case STRING:
				info = "3DES_EDE/CBC/NoPad";
				break;
			case MINKEY_SIZE:
				info = INT_24;
				break;
			case IV_SIZE:
				info = INT_8;
				break;
			case BLOCK_SIZE:
				info = DES_EDE3_BLOCKSIZE;
				break;
			case MAXOUTPUT_ENCRYPT:
			{
				int mod = (inputLengthIfEncrypting % DES_EDE3_BLOCKSIZE.intValue());
				if (mod == 0)
				{
					info = new Integer(inputLengthIfEncrypting);
				}
				else
				{
					info = new Integer(inputLengthIfEncrypting + (DES_EDE3_BLOCKSIZE.intValue() - mod));
				}
			}
				break;
			case IS_AUTO_PADDED:
				info = Boolean.FALSE;
				break;
			default:
				info = null;
			}
			break;
		// An unknown algorithm answers a VALIDITY query with false instead of throwing, so callers
		// can probe support. Every other query on it raises UsageError.
		default:
			if(infoType == CipherInfo.VALIDITY)
			{
				return Boolean.FALSE;
			}
			else
			{
				throw new UsageError(ERR_UNSUPPORTED_CIPHER_ENUM + cipherAlgorithm, null);
			}
		}
		// The inner switches have no VALIDITY or MAXOUTPUT_DECRYPT case, so they leave null for
		// these. This step fills them in for every algorithm matched above. A new algorithm case
		// therefore needs no entries for these two queries.
		if(infoType == CipherInfo.VALIDITY)
		{
			info = Boolean.TRUE;
		}
		else if(infoType == CipherInfo.MAXOUTPUT_DECRYPT)
		{
			// Decryption output is bounded by the input length for every supported mode, since
			// padding only ever shrinks the plaintext. The parameter is reused here as the
			// ciphertext length despite its name.
			info = new Integer(inputLengthIfEncrypting);
		}

		// MINKEY_SIZE, IV_SIZE and the other listed types are answered by every cipher, so null comes
		// back only for a type that no branch lists.
		return info;
	}

	/**
	 * Type of information to be queried for any digest algorithm.
	 * Enumeration of all possible data needed for digest algorithm manipulation
	 * <ul>
	 * <li>STRING: The string value of the digest algorithm
	 * <li>SIZE: The size in bytes of a digest computed for the digest algorithm
	 * <li>BLOCK_SIZE: The digest algorithm block size in bytes
	 * </ul>
	 */
	public enum DigestInfo
	{
		/** Name of the digest algorithm. */
		STRING,
		/** Digest size in bytes. */
		SIZE,
		/** Block size. */
		BLOCK_SIZE
	}

	/**
	 * Retrieves information about a digest algorithm.
	 * Maps the digest algorithm enumeration to the requested information
	 * 
	 * @param digestAlgorithm
	 *            Enumeration value for the digest algorithm.
	 * @param infoType
	 *            Type of information to be queried.
	 * @return The requested information.
	 * @throws UsageError
	 *             Invalid enumeration value for the digest algorithm.
	 */
	public static Object getDigestAlgorithmInfo(DigestAlg digestAlgorithm, DigestInfo infoType) throws UsageError
	{
		Object info; // The queried information.
		switch (digestAlgorithm)
		{
		case SHA1:
			switch (infoType)
			{
			case STRING:
				info = "SHA1";
				break;
			case SIZE:
				info = INT_20;
				break;
			case BLOCK_SIZE:
				info = INT_64;
				break;
			default:
				info = null;
			}
			break;
		case SHA224:
			switch (infoType)
			{
			case STRING:
				info = "SHA224";
				break;
			case SIZE:
				info = INT_28;
				break;
			case BLOCK_SIZE:
				info = INT_64;
				break;
			default:
				info = null;
			}
			break;
		case SHA256:
		// DIGEST_DEFAULT shares the SHA256 branch, so changing the default digest means moving
		// this label. DigestInfo has no VALIDITY query, so unknown digests always throw.
		case DIGEST_DEFAULT:
			switch (infoType)
			{
			case STRING:
				info = "SHA256";
				break;
			case SIZE:
				info = INT_32;
				break;
			case BLOCK_SIZE:
				info = INT_64;
				break;
			default:
				info = null;
			}
			break;
		case SHA384:
			switch (infoType)
			{
			case STRING:
				info = "SHA384";
				break;
			case SIZE:
				info = INT_48;
				break;
			case BLOCK_SIZE:
				info = INT_128;
				break;
			default:
				info = null;
			}
			break;
		case SHA512:
			switch (infoType)
			{
			case STRING:
				info = "SHA512";
				break;
			case SIZE:
				info = INT_64;
				break;
			case BLOCK_SIZE:
				info = INT_128;
				break;
			default:
				info = null;
			}
			break;
		// Any digest without a case above ends here, including constants added to DigestAlg later
		// without a case.
		default:
			throw new UsageError(ERR_UNSUPPORTED_DIGEST_ENUM + digestAlgorithm, null);
		}

		return info;
	}

	/**
	 * Integer objects corresponding to constant predefined integer values.
	 * The same boxed instances are returned to every caller. Callers should compare them by value,
	 * not by identity with values they box themselves.
	 */
	private static final Integer INT_0 = new Integer(0);

	/**
	 * Type of information to be queried for any pbe algorithm.
	 * Enumeration of all possible data needed for PBE algorithm manipulation
	 * <ul>
	 * <li>STRING: The string value of the PBE algorithm
	 * <li>VALIDITY: Whether or not the enumeration represents a valid PBE algorithm
	 * <li>SALT_SIZE: The size in bytes of a salt for the PBE algorithm
	 * <li>DIGEST: The digest algorithm used for the PBE algorithm
	 * </ul>
	 */
	public enum PBEInfo
	{
		/** Name of the PBE algorithm. */
		STRING,
		/** Information about validity of the pbe algorithm. False if it is not supported. */
		VALIDITY,
		/** Salt size in bytes; 0 if no salt is used. */
		SALT_SIZE,
		/** Ordinal of the underlying digest algorithm */
		DIGEST
	}

	/**
	 * Retrieves information about a PBE algorithm.
	 * Maps the PBE algorithm enumeration to the requested information
	 * 
	 * @param pbeAlgorithm
	 *            Enumeration value for the PBE algorithm.
	 * @param infoType
	 *            Type of information to be retrieved.
	 * @return The requested information.
	 * @throws UsageError
	 *             Unsupported PBE algorithm, or trying to get the digest algorithm of PBE_NONE.
	 */
	public static Object getPBEAlgorithmInfo(PBEAlg pbeAlgorithm, PBEInfo infoType) throws UsageError
	{
		// Unlisted queries return null here too, such as STRING for PBE_NONE.
		Object info; // The returned information.
		switch (pbeAlgorithm)
		{
		case PBE_DEFAULT:
			// This recursion ends only because getDefaultPBEAlg returns a concrete algorithm. If
			// it ever returned PBE_DEFAULT, the call would recurse until the stack overflows.
			info = getPBEAlgorithmInfo(getDefaultPBEAlg(), infoType);
			break;
		// PBE_NONE is valid and uses no salt. It has no name, so a STRING query returns null, and
		// a DIGEST query throws because there is no underlying digest.
		case PBE_NONE:
			switch (infoType)
			{
			case VALIDITY:
				info = Boolean.TRUE;
				break;
			case SALT_SIZE:
				info = INT_0;
				break;
			case DIGEST:
				throw new UsageError("Trying to retrieve associated digest algorithm for PBE_NONE.", null);
			default:
				info = null;
			}
			break;
		case PKCS5_PBKDF2_SHA1:
			switch (infoType)
			{
			case VALIDITY:
				info = Boolean.TRUE;
				break;
			case SALT_SIZE:
				// Both PBKDF2 variants report an 8-byte salt. PBE_NONE reports 0, so callers can
				// use 0 to mean no salt.
				info = INT_8;
				break;
			case DIGEST:
				// The digest is returned as the boxed ordinal, not as the enum. Reordering the
				// DigestAlg constants silently changes this value for every caller that stores or
				// compares it.
				info = DigestAlg.SHA1.ordinal();
				break;
			case STRING:
				info = "PBKDF2/SHA1/PKCS5V2PBE-";
				break;
			default:
				info = null;
			}
			break;
		case PKCS5_PBKDF2_SHA256:
			switch (infoType)
			{
			case VALIDITY:
				info = Boolean.TRUE;
				break;
			case SALT_SIZE:
				info = INT_8;
				break;
			case DIGEST:
				info = DigestAlg.SHA256.ordinal();
				break;
			case STRING:
				info = "PBKDF2/SHA256/PKCS5V2PBE-";
				break;
			default:
				info = null;
			}
			break;
		// As with ciphers, an unknown PBE algorithm answers VALIDITY with false and throws
		// UsageError for any other query.
		default:
			if(infoType == PBEInfo.VALIDITY)
			{
				return Boolean.FALSE;
			}
			throw new UsageError(ERR_UNSUPPORTED_PBE_ENUM + pbeAlgorithm, null);
		}

		return info;
	}

	private static final Integer INT_8 = new Integer(8);
	private static final Integer INT_16 = new Integer(16);
	private static final Integer INT_1 = new Integer(1);
	private static final Integer INT_20 = new Integer(20);
	private static final Integer INT_24 = new Integer(24);
	private static final Integer INT_28 = new Integer(28);
	private static final Integer INT_32 = new Integer(32);
	private static final Integer INT_48 = new Integer(48);
	private static final Integer INT_64 = new Integer(64);
	private static final Integer INT_128 = new Integer(128);

	/**
	 * Block sizes are in bytes. They serve both as the BLOCK_SIZE answer and as the divisor in the
	 * MAXOUTPUT_ENCRYPT rounding, so one change here affects both.
	 * AES keeps a 16-byte block for every key size. The key length is reported separately through
	 * MINKEY_SIZE.
	 * 3DES uses 8-byte blocks, which sets both its padding granularity and its IV size.
	 */
	private static final Integer AES_BLOCKSIZE = new Integer(16);
	private static final Integer DES_EDE3_BLOCKSIZE = new Integer(8);

	/** Error message for unsupported cipher algorithm */
	private static final String ERR_UNSUPPORTED_CIPHER_ENUM = "Unsupported cipher algorithm enumeration: ";

	/** Error message for unsupported digest algorithm */
	private static final String ERR_UNSUPPORTED_DIGEST_ENUM = "Unsupported digest algorithm enumeration: ";

	/** Error message for unsupported PBE algorithm */
	private static final String ERR_UNSUPPORTED_PBE_ENUM = "Unsupported PBE algorithm enumeration: ";

	/**
	 * Type of information to be queried for any signature algorithm.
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
	 * There is no VALIDITY entry here, so an unsupported signature enum can only be detected by
	 * catching UsageError.
	 */

	public enum SigInfo
	{
		/** String representing the signature algorithm. */
		STRING,
		/** Size of the computed signature in bytes. */
		SIZE,
		/** Whether this algorithm uses X9.31 padding scheme */
		USES_X931,
		/** Name of the key pair algorithm used for this algorithm. */
		KEYPAIR_STRING,
		/** Key size for the RSA key pair. */
		KEYPAIR_SIZE
	}

	/**
	 * Retrieves information about a signature algorithm.
	 * Maps the signature algorithm enumeration to the requested information
	 * 
	 * @param sigAlgorithm
	 *            Enumeration value for the Signature algorithm.
	 * @param infoType
	 *            Type of information to be queried.
	 * @return The requested information.
	 * @throws UsageError
	 *             Invalid enumeration value for the Signature algorithm.
	 */
	public static Object getSigAlgorithmInfo(SignatureAlg sigAlgorithm, SigInfo infoType) throws UsageError
	{
		// SigInfo has no VALIDITY query. An unknown signature algorithm always throws, and an
		// unlisted query returns null.
		Object info; // The queried information.
		switch (sigAlgorithm)
		{
		// SIG_DEFAULT shares the RSA 1024 with SHA256 branch, so every answer for the default
		// comes from there.
		case SIG_DEFAULT:
		case SIG_RSA_1024_SHA256:
			switch (infoType)
			{
			case STRING:
				info = "SHA256/RSA/PKCS1Block01Pad";
				break;
			case SIZE:
				// The signature is as long as the RSA modulus in bytes: 1024 bits / 8 = 128 bytes.
				info = new Integer(1024 / 8);
				break;
			case USES_X931:
				info = Boolean.FALSE;
				break;
			case KEYPAIR_STRING:
				info = "RSA";
				break;
			case KEYPAIR_SIZE:
				// KEYPAIR_SIZE is in bits and autoboxed, while SIZE above is in bytes. For
				// example, 1024 here pairs with 128 there.
				info = 1024;
				break;
			default:
				info = null;
			}
			break;
		case SIG_RSA_1024_SHA512:
			switch (infoType)
			{
			case STRING:
				info = "SHA512/RSA/PKCS1Block01Pad";
				break;
			case SIZE:
				info = new Integer(1024 / 8);
				break;
			case USES_X931:
				info = Boolean.FALSE;
				break;
			case KEYPAIR_STRING:
				info = "RSA";
				break;
			case KEYPAIR_SIZE:
				info = 1024;
				break;
			default:
				info = null;
			}
			break;

		// The 2048- and 4096-bit entries return the same STRING, so only SIZE and KEYPAIR_SIZE
		// tell them apart.
		case SIG_RSA_2048_SHA256:
			switch (infoType)
			{
			case STRING:
				info = "SHA256/RSA/PKCS1Block01Pad";
				break;
			case SIZE:
				// The signature is as long as the RSA modulus in bytes: 2048 / 8 = 256 bytes here and 4096
				// / 8 = 512 below.
				info = new Integer(2048 / 8);
				break;
			case USES_X931:
				info = Boolean.FALSE;
				break;
			case KEYPAIR_STRING:
				info = "RSA";
				break;
			case KEYPAIR_SIZE:
				info = 2048;
				break;
			default:
				info = null;
			}
			break;
		case SIG_RSA_2048_SHA512:
			switch (infoType)
			{
			case STRING:
				info = "SHA512/RSA/PKCS1Block01Pad";
				break;
			case SIZE:
				info = new Integer(2048 / 8);
				break;
			case USES_X931:
				info = Boolean.FALSE;
				break;
			case KEYPAIR_STRING:
				info = "RSA";
				break;
			case KEYPAIR_SIZE:
				info = 2048;
				break;
			default:
				info = null;
			}
			break;

		case SIG_RSA_4096_SHA256:
			switch (infoType)
			{
			case STRING:
				info = "SHA256/RSA/PKCS1Block01Pad";
				break;
			case SIZE:
				info = new Integer(4096 / 8);
				break;
			case USES_X931:
				info = Boolean.FALSE;
				break;
			case KEYPAIR_STRING:
				info = "RSA";
				break;
			case KEYPAIR_SIZE:
				info = 4096;
				break;
			default:
				info = null;
			}
			break;

		case SIG_RSA_4096_SHA512:
			switch (infoType)
			{
			case STRING:
				info = "SHA512/RSA/PKCS1Block01Pad";
				break;
			case SIZE:
				info = new Integer(4096 / 8);
				break;
			case USES_X931:
				info = Boolean.FALSE;
				break;
			case KEYPAIR_STRING:
				info = "RSA";
				break;
			case KEYPAIR_SIZE:
				info = 4096;
				break;
			default:
				info = null;
			}
			break;

		// Any signature algorithm without a case above ends here, including ones added to
		// SignatureAlg later without a case.
		default:
			throw new UsageError(ERR_UNSUPPORTED_SIG_ENUM + sigAlgorithm, null);
		}

		return info;
	}

	/** Error message for unsupported signature algorithm */
	private static final String ERR_UNSUPPORTED_SIG_ENUM = "Unsupported signature algorithm enumeration:";

	/**
	 * Returns the default cipher algorithm.
	 * Returns the default <code>CipherAlg</code> enumeration for the specific build
	 * 
	 * @return The default cipher algorithm.
	 */
	public static CipherAlg getDefaultCipherAlg()
	{
		// This is a stream mode, so the default cipher needs no padding. Its ciphertext length
		// equals the plaintext length, with a 16-byte IV and a 16-byte minimum key.
		// Must remain a concrete algorithm, never CIPHER_DEFAULT, which getCipherAlgorithmInfo has no
		// case for and would refuse.
		return CipherAlg.AES_128_CFB128;
	}

	/**
	 * Returns the default pbe algorithm.
	 * Returns the default <code>PBEAlg</code> enumeration for the specific build
	 * 
	 * @return The default pbe algorithm.
	 */
	public static PBEAlg getDefaultPBEAlg()
	{
		// This must never be PBE_DEFAULT, because getPBEAlgorithmInfo resolves PBE_DEFAULT by
		// calling itself with this value.
		return PBEAlg.PKCS5_PBKDF2_SHA256;
	}
}
