/*
 * Implements Diffie-Hellman key agreement over the JSAFE provider. A context is built either from
 * DER-encoded prime and generator bytes or from freshly generated parameters, and
 * getSharedParameters re-encodes them so the peer can build a matching context. Callers must call
 * init before exchanging public keys and party IDs. getCipherKey then runs phase 2 to get the
 * shared secret and hashes it with a counter, the cipher ordinal and both party IDs into key
 * bytes. clearSensitiveData ends the context for good by nulling the provider objects that most
 * methods check.
 */
package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.DHKeyAgree;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.Digester;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedData;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_KeyAgree;
import com.rsa.jsafe.JSAFE_Parameters;

import java.util.Arrays;

final public class DHKeyAgreeImpl implements DHKeyAgree
{
	//--------------------------------------------------------------------------------
	// BCM.DiffieHellman API
	//--------------------------------------------------------------------------------

	// -----------------------------------------------------------------
	// Resource management
	// -----------------------------------------------------------------

	public DHKeyAgreeImpl( byte [] sharedParams )
		throws BCMException
	{
		// Fails with the stored startup error before any provider object is requested, so no
		// context is built when the library failed its FIPS checks.
		BcmRsaLib.CheckStartupErrors();

		if( sharedParams == null || sharedParams.length == 0 )
			throw new UsageError( "Diffie-Hellman key agreement context must be initialized with valid shared parameters.", null );

		// Parse the DER-encoded prime and generator manually.
		//
		boolean berParsingError = true;
		byte [] primeBuffer = null;
		byte [] generatorBuffer = null;
		int length;

		// Accepts only the long form with two length octets (0x82) for the outer SEQUENCE and the
		// prime INTEGER. The outer length is only bounded by the array, while the prime's length
		// is reused as the count of bytes to copy. For example, 30 82 01 08 02 82 01 00 followed
		// by 256 bytes gives a 256-byte prime starting at offset 8.
		if( (sharedParams.length > 4)
		&&  (sharedParams[0] == 0x30)
		&&  ((sharedParams[1] & 0x000000FF) == 0x82)
		&&  ( 4 + (length = (((sharedParams[2] & 0x000000FF) << 8) | (sharedParams[3] & 0x000000FF))) <= sharedParams.length )
		&&  (sharedParams.length > 8)
		&&  (sharedParams[4] == 0x02)
		&&  ((sharedParams[5] & 0x000000FF) == 0x82)
		&&  ( 8 + (length = (((sharedParams[6] & 0x000000FF) << 8) | (sharedParams[7] & 0x000000FF))) <= sharedParams.length )
		&&  (length > 0 )
		)
		{
			primeBuffer = new byte [ length ];
			System.arraycopy( sharedParams, 8, primeBuffer, 0, primeBuffer.length );

			int nextOffset = 8 + primeBuffer.length;

			// The generator INTEGER must follow the prime directly in the same 0x82 form; only a
			// successful parse of both values clears berParsingError.
			if( (sharedParams.length > (nextOffset + 4))
			&&  (sharedParams[nextOffset  ] == 0x02)
			&&  ((sharedParams[nextOffset+1] & 0x000000FF) == 0x82)
			&&  ( (nextOffset + 4 + (length = (((sharedParams[nextOffset+2] & 0x000000FF) << 8) | (sharedParams[nextOffset+3] & 0x000000FF))) ) <= sharedParams.length )
			&&  (length > 0 )
			)
			{
				generatorBuffer = new byte [ length ];
				System.arraycopy( sharedParams, nextOffset + 4, generatorBuffer, 0, generatorBuffer.length );
				berParsingError = false;
			}

		}

		if( berParsingError )
			throw new UnexpectedData( "Could not correctly parse the Diffie-Hellman shared parameters during key-pair generation.", null );

		// Generator order is encoded in 2 octets.
		//
		byte [] generatorOrderBuf = new byte [ 2 ];
		// Integer division rounds the prime length down to whole 8-byte blocks before converting
		// to bits and subtracting 8. A 128-byte prime gives 128/8*8*8-8 = 1016, and a 130-byte
		// prime gives the same 1016.
		int generatorOrder = (primeBuffer.length / 8 * 8 * 8) - 8;

		generatorOrderBuf[0] = (byte)( generatorOrder >> 8 );
		generatorOrderBuf[1] = (byte)( generatorOrder & 0x00FF );

		try
		{
			sharedParams_ = JSAFE_Parameters.getInstance( "DH", "Java" );

			sharedParams_.setParameterData( "DHParameters", new byte[][]{ primeBuffer, generatorBuffer, generatorOrderBuf } );

			keyAgree_ = JSAFE_KeyAgree.getInstance( "DH", "Java" );
		}
		catch( JSAFE_Exception x )
		{
			throw new UnexpectedError( x );
		}
	}

	public DHKeyAgreeImpl( int primeBitLength, int generatorOrder )
		throws BCMException
	{
		BcmRsaLib.CheckStartupErrors();

		// The prime must be 256..2048 bits and the generator order 160..primeBitLength-8. So a
		// 1024-bit prime allows orders 160 to 1016, the same value the byte-array constructor
		// derives for a 128-byte prime.
		if( (primeBitLength < 256) || (primeBitLength > 2048) )
			throw new UsageError( "Invalid prime bit length used for shared Diffie-Hellman parameter generation.", null );

		if( (generatorOrder < 160) || (generatorOrder > (primeBitLength - 8)) )
			throw new UsageError( "Invalid generator order used for shared Diffie-Hellman parameter generation.", null );

		try
		{
			sharedParams_ = JSAFE_Parameters.getInstance( "DH", "Java" );

			// Generation draws from the shared library PRNG; getPRNG throws UnexpectedError if the
			// generator cannot be created.
			sharedParams_.generateInit( new int [] { primeBitLength, generatorOrder }, BcmRsaLib.getPRNG() );

			sharedParams_.generate();

			keyAgree_ = JSAFE_KeyAgree.getInstance( "DH", "Java" );
		}
		catch( JSAFE_Exception x )
		{
			throw new UnexpectedError( x );
		}
	}

	@Override
	public byte [] getSharedParameters()
		throws BCMException
	{
		BcmRsaLib.CheckStartupErrors();

		// Only the finalized check applies here, so parameters can be read before init;
		// sharedParams_ is set by both constructors and nulled together with keyAgree_.
		if( keyAgree_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		// Retrieve the two parameters, the prime and the generator,
		// and create a PKCS#3 DHParameter structure.
		//
		byte [][] params = sharedParams_.getParameterData();

		int primeLen = params[ 0 ].length;
		int generatorLen = params[ 1 ].length;
		// Each value is left-padded with zeros to a multiple of 4 bytes, which keeps its integer
		// value; a 129-byte prime is written as 132 bytes.
		int primePaddedLen = ( primeLen ) % 4 == 0 ? primeLen : (primeLen + 3) / 4 * 4;
		int genPaddedLen = ( generatorLen ) % 4 == 0 ? generatorLen : (generatorLen + 3) / 4 * 4;

		// Four header bytes each for the SEQUENCE and both INTEGERs, and the SEQUENCE length
		// excludes its own header. A 128-byte prime and a 1-byte generator give 8 + 128 + 4 + 4 =
		// 144 bytes, with paramsLen 140. Lengths are always written in the two-octet form that the
		// byte-array constructor requires.
		int encodedLen = 8 + primePaddedLen + 4 + genPaddedLen;
		byte[] output = new byte [encodedLen];
		int outOffset = 0;
		int paramsLen = encodedLen - 4;

		output[ outOffset + 0 ] = 0x30;
		output[ outOffset + 1 ] = (byte)0x82;
		output[ outOffset + 2 ] = (byte)(paramsLen >> 8);
		output[ outOffset + 3 ] = (byte)(paramsLen & 0xff);
		outOffset += 4;

		output[ outOffset + 0 ] = 0x02;
		output[ outOffset + 1 ] = (byte)0x82;
		output[ outOffset + 2 ] = (byte)(primePaddedLen >> 8);
		output[ outOffset + 3 ] = (byte)(primePaddedLen & 0xff);
		outOffset += 4;
		if( primePaddedLen != primeLen )
		{
			Arrays.fill( output, outOffset, outOffset + primePaddedLen-primeLen, (byte)0x00 );
			outOffset += primePaddedLen - primeLen;
		}
		System.arraycopy( params[0], 0, output, outOffset, primeLen );
		outOffset += primeLen;

		output[ outOffset + 0 ] = 0x02;
		output[ outOffset + 1 ] = (byte)0x82;
		output[ outOffset + 2 ] = (byte)(genPaddedLen >> 8);
		output[ outOffset + 3 ] = (byte)(genPaddedLen & 0xff);
		outOffset += 4;
		if( genPaddedLen != generatorLen )
		{
			Arrays.fill( output, outOffset, outOffset + genPaddedLen-generatorLen, (byte)0x00 );
			outOffset += genPaddedLen - generatorLen;
		}
		System.arraycopy( params[1], 0, output, outOffset, generatorLen );
		outOffset += generatorLen;

		return output;
	}

	// -----------------------------------------------------------------
	// Actual Key Agreement
	// -----------------------------------------------------------------

	@Override
	public void init( boolean initiator )
		throws BCMException
	{
		// Generate a key pair to use.
		//
		if( keyAgree_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		try
		{
			// Phase 1 creates this side's key pair from the shared parameters and returns the
			// public value that the peer passes to getSharedSecret or getCipherKey.
			keyAgree_.keyAgreeInit( sharedParams_, BcmRsaLib.getPRNG() );
			publicKey_ = keyAgree_.keyAgreePhase1();
		}
		catch( JSAFE_Exception x )
		{
			throw new UnexpectedError( x );
		}

		// Generate a randomized party ID for this context.
		//
		partyID_ = BCM.random(  BCM.getDigestSize( DEFAULT_HASH_FUNC ) );

		// Remember whether this context acts as initiator or responder.
		//
		initiator_ = initiator;
	}

	/**
	 * partyID_ is non-null only after init, and it keeps its random bytes (SHA-256 digest size,
	 * 32) even after clearSensitiveData, since this method does not check keyAgree_.
	 */
	@Override
	public byte [] getPartyID()
		throws BCMException
	{
		if( partyID_ == null )
			throw new UsageError( ERR_CTX_UNINITIALIZED, null );

		return partyID_;
	}

	/**
	 * The finalized check comes first, so a cleared context reports finalization even though
	 * publicKey_ itself is kept.
	 */
	@Override
	public byte [] getPublicKey()
		throws BCMException
	{
		// Even if we have a partyID, the key could have been cleared.
		//
		if( keyAgree_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		if( partyID_ == null )
			throw new UsageError( ERR_CTX_UNINITIALIZED, null );

		return publicKey_;
	}

	@Override
	public byte [] getCipherKey( CipherAlg cipherAlg, byte [] otherPublicKey, int pubKeyOffset, int pubKeySize, byte [] otherPartyID, int opOffset, int opSize )
		throws BCMException
	{
		byte [] key = new byte [ BCM.getCipherKeySize( cipherAlg ) ];

		int bytesWritten = getCipherKey( key, 0, key.length, cipherAlg, otherPublicKey, pubKeyOffset, pubKeySize, otherPartyID, opOffset, opSize );

		// key was sized to exactly the cipher key size, so this catches a derivation that wrote
		// any other count.
		if( bytesWritten != key.length )
			throw new UnexpectedError( "Unexpected number of key-agreement cipher key bytes written.", null );

		return key;
	}

	@Override
	public int getCipherKey( byte[] keyOutput, int keyOffset, int keySize, CipherAlg cipherAlg, byte [] otherPublicKey, int pubKeyOffset, int pubKeySize, byte [] otherPartyID, int opOffset, int opSize )
		throws BCMException
	{
		if( keyAgree_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		if( partyID_ == null )
			throw new UsageError( ERR_CTX_UNINITIALIZED, null );

		int cipherKeySize = BCM.getCipherKeySize( cipherAlg );			// note: bytes, not bits

		Common.validateBufferSize( keyOutput, keyOffset, keySize, cipherKeySize, "Diffie-Hellman Cipher Key Output" );
		Common.validateInputBuffer( otherPublicKey, pubKeyOffset, pubKeySize, "Diffie-Hellman Public Key Input" );
		Common.validateInputBuffer( otherPartyID, opOffset, opSize, "Diffie-Hellman Party ID Input" );

		byte [] sharedSecret = getSharedSecret( otherPublicKey, pubKeyOffset, pubKeySize );

		Digester digester = BCM.createDigester( DEFAULT_HASH_FUNC );

		// The cipher is bound into every hash as its enum ordinal in four big-endian bytes, so
		// both parties need the same CipherAlg ordering to derive matching keys.
		int algEnum = cipherAlg.ordinal();
		byte [] algBuf = new byte [ 4 ];

		algBuf[ 0 ] = (byte)((algEnum >> 24) & 0xFF);
		algBuf[ 1 ] = (byte)((algEnum >> 16) & 0xFF);
		algBuf[ 2 ] = (byte)((algEnum >> 8) & 0xFF);
		algBuf[ 3 ] = (byte)(algEnum & 0xFF);

		byte [] digestBuf = new byte [ BCM.getDigestSize( DEFAULT_HASH_FUNC ) ];

		// Counter-based key derivation: hash(counter | secret | alg | party IDs)
		// until enough key bytes have been produced.
		//
		int counter = 1;
		byte [] counterBuf = new byte [ 4 ];
		int bytesWritten = 0;

		// Each pass adds one SHA-256 block of 32 bytes, with the counter starting at 1. A 16-byte
		// key takes one pass and copies 16 bytes; a 48-byte key takes two passes, copying 32 and
		// then 16.
		while( bytesWritten < cipherKeySize )
		{
			counterBuf[ 0 ] = (byte)((counter >> 24) & 0xFF);
			counterBuf[ 1 ] = (byte)((counter >> 16) & 0xFF);
			counterBuf[ 2 ] = (byte)((counter >> 8) & 0xFF);
			counterBuf[ 3 ] = (byte)(counter & 0xFF);

			digester.init();
			digester.update( counterBuf, 0, counterBuf.length );
			digester.update( sharedSecret, 0, sharedSecret.length );
			digester.update( algBuf, 0, algBuf.length );

			// Party IDs always go in initiator-then-responder order. Since the two sides hold
			// opposite roles, both hash the same byte sequence and derive the same key.
			if( initiator_ )
			{
				digester.update( partyID_, 0, partyID_.length );
				digester.update( otherPartyID, opOffset, opSize );
			}
			else
			{
				digester.update( otherPartyID, opOffset, opSize );
				digester.update( partyID_, 0, partyID_.length );
			}

			digester.finish( digestBuf, 0, digestBuf.length );

			int maxToCopy = ((cipherKeySize - bytesWritten) > digestBuf.length) ? digestBuf.length : (cipherKeySize - bytesWritten);

			System.arraycopy( digestBuf, 0, keyOutput, keyOffset + bytesWritten, maxToCopy );

			bytesWritten += maxToCopy;
			counter++;
		}

		// Wipe the shared secret.
		//
		Arrays.fill( sharedSecret, (byte)0x00 );

		return bytesWritten;
	}

	@Override
	public byte[] getSharedSecret( byte[] otherPublicKey, int pubKeyOffset, int pubKeySize )
		throws BCMException
	{
		if( keyAgree_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		if( partyID_ == null )
			throw new UsageError( ERR_CTX_UNINITIALIZED, null );

		try
		{
			// Phase 2 combines the peer's public value with the private key made in init;
			// getCipherKey zeroes the returned secret once derivation ends.
			return keyAgree_.keyAgreePhase2( otherPublicKey, pubKeyOffset, pubKeySize );
		}
		catch( JSAFE_Exception x )
		{
			throw new UnexpectedError( x );
		}
	}

	// -----------------------------------------------------------------
	// Resource management
	// -----------------------------------------------------------------

	@Override
	public void clearSensitiveData()
	{
		// Guarded on keyAgree_, so a second call does nothing. Afterwards every method that checks
		// keyAgree_ throws ERR_CTX_FINALIZED, and init cannot restart the context.
		if ( keyAgree_ != null )
		{
			keyAgree_.clearSensitiveData();
			sharedParams_.clearSensitiveData();

			keyAgree_ = null;
			sharedParams_ = null;
		}
	}

	//--------------------------------------------------------------------------------
	// Private implementation
	//--------------------------------------------------------------------------------

	private static final DigestAlg DEFAULT_HASH_FUNC = DigestAlg.SHA256;
	private static final String ERR_CTX_FINALIZED = "Context has been finalized through clearSensitiveData(). It cannot be reinitialized.";
	private static final String ERR_CTX_UNINITIALIZED = "Context must be initialized.";

	/**
	 * Both provider objects are non-null from construction until clearSensitiveData; a null
	 * keyAgree_ marks the context as finalized.
	 */
	private JSAFE_KeyAgree keyAgree_;
	private JSAFE_Parameters sharedParams_;

	/**
	 * A non-null partyID_ marks the context as initialized; init sets publicKey_ and initiator_ in
	 * the same call.
	 */
	private byte [] partyID_;
	private byte [] publicKey_;
	private boolean initiator_;
}
