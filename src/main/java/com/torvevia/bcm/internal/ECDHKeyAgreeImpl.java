/*
 * Runs one side of an elliptic-curve key agreement. A constructor fixes the curve: it either
 * creates the parameters or parses the peer's encoded ones. init then makes a key pair on that
 * curve and a random party ID, which getPublicKey and getPartyID hand to the peer. getCipherKey
 * turns the peer's public key into a shared secret through getSharedSecret and hashes it with both
 * IDs into a cipher key. The calls must come in order: construct, init, exchange, derive. After
 * clearSensitiveData, every method that checks params_ throws.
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

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

/**
 * Elliptic-curve Diffie-Hellman on the JDK's EC. The shared parameters are the DER-encoded curve
 * (secp256r1 when this side makes them), public keys are X.509 SubjectPublicKeyInfo, and the
 * cipher key is derived from the shared secret as DHKeyAgreeImpl derives it.
 */
final public class ECDHKeyAgreeImpl implements DHKeyAgree
{
	public ECDHKeyAgreeImpl()
		throws BCMException
	{
		BcmRsaLib.CheckStartupErrors();

		try
		{
			params_ = AlgorithmParameters.getInstance( "EC" );
			// Whatever getSharedParameters encodes from here is what the peer passes to the
			// byte-array constructor, so both sides end up on the same curve.
			params_.init( new ECGenParameterSpec( "secp256r1" ) );
		}
		catch( GeneralSecurityException x )
		{
			throw new UnexpectedError( x );
		}
	}

	public ECDHKeyAgreeImpl( byte [] sharedParams )
		throws BCMException
	{
		BcmRsaLib.CheckStartupErrors();

		// Null or empty input is reported as a usage error rather than going to the parser and
		// coming back as UnexpectedData.
		if( sharedParams == null || sharedParams.length == 0 )
			throw new UsageError( "Elliptic-curve key agreement context must be initialized with valid shared parameters.", null );

		try
		{
			params_ = AlgorithmParameters.getInstance( "EC" );
			params_.init( sharedParams );
			// The result is thrown away. The call only makes parameters that init accepts but that
			// give no EC curve fail now, at construction, rather than later in init.
			params_.getParameterSpec( ECParameterSpec.class );
		}
		catch( Exception x )
		{
			throw new UnexpectedData( "Could not correctly parse the elliptic-curve shared parameters.", x );
		}
	}

	@Override
	public byte [] getSharedParameters()
		throws BCMException
	{
		BcmRsaLib.CheckStartupErrors();

		// Both constructors either set params_ or throw, so null here means clearSensitiveData has
		// run.
		if( params_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		try
		{
			return params_.getEncoded();
		}
		catch( Exception x )
		{
			throw new UnexpectedError( x );
		}
	}

	@Override
	public void init( boolean initiator )
		throws BCMException
	{
		if( params_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance( "EC" );
			// The key pair is drawn on the shared curve, so the peer's key will be on the same
			// curve when getSharedSecret combines them.
			generator.initialize( params_.getParameterSpec( ECParameterSpec.class ), BcmRsaLib.getPRNG() );
			keyPair_ = generator.generateKeyPair();
		}
		catch( GeneralSecurityException x )
		{
			throw new UnexpectedError( x );
		}

		// The X.509 encoding is cached because that is the form the peer's getSharedSecret parses
		// with X509EncodedKeySpec.
		publicKey_ = keyPair_.getPublic().getEncoded();
		// The ID is as long as a SHA-256 digest (32 bytes). partyID_ is set only after the key
		// pair exists, so other methods use it as the sign that init has run. Calling init again
		// replaces the key pair and the ID.
		partyID_ = BCM.random( BCM.getDigestSize( DEFAULT_HASH_FUNC ) );
		initiator_ = initiator;
	}

	@Override
	public byte [] getPartyID()
		throws BCMException
	{
		if( partyID_ == null )
			throw new UsageError( ERR_CTX_UNINITIALIZED, null );

		return partyID_;
	}

	@Override
	public byte [] getPublicKey()
		throws BCMException
	{
		if( params_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		if( partyID_ == null )
			throw new UsageError( ERR_CTX_UNINITIALIZED, null );

		return publicKey_;
	}

	@Override
	public byte [] getCipherKey( CipherAlg cipherAlg, byte [] otherPublicKey, int pubKeyOffset, int pubKeySize, byte [] otherPartyID, int opOffset, int opSize )
		throws BCMException
	{
		// The buffer is exactly the cipher's key size, so the overload fills all of it.
		byte [] key = new byte [ BCM.getCipherKeySize( cipherAlg ) ];

		getCipherKey( key, 0, key.length, cipherAlg, otherPublicKey, pubKeyOffset, pubKeySize, otherPartyID, opOffset, opSize );

		return key;
	}

	/**
	 * SHA-256 over counter, shared secret, cipher ordinal, initiator ID and responder ID, repeated
	 * with the next counter until the key is full.
	 */
	@Override
	public int getCipherKey( byte[] keyOutput, int keyOffset, int keySize, CipherAlg cipherAlg, byte [] otherPublicKey, int pubKeyOffset, int pubKeySize, byte [] otherPartyID, int opOffset, int opSize )
		throws BCMException
	{
		int cipherKeySize = BCM.getCipherKeySize( cipherAlg );

		Common.validateBufferSize( keyOutput, keyOffset, keySize, cipherKeySize, "Elliptic-curve Cipher Key Output" );
		Common.validateInputBuffer( otherPartyID, opOffset, opSize, "Elliptic-curve Party ID Input" );

		// getSharedSecret carries out the finalized and uninitialized checks for this path.
		byte [] sharedSecret = getSharedSecret( otherPublicKey, pubKeyOffset, pubKeySize );
		// The IDs are ordered by role, not by local and remote, so both sides hash them in the
		// same order and get the same key.
		byte [] initiatorID = initiator_ ? partyID_ : Arrays.copyOfRange( otherPartyID, opOffset, opOffset + opSize );
		byte [] responderID = initiator_ ? Arrays.copyOfRange( otherPartyID, opOffset, opOffset + opSize ) : partyID_;
		int algEnum = cipherAlg.ordinal();
		// The ordinal is written as four big-endian bytes; for example, ordinal 3 gives 00 00 00
		// 03. Both sides must agree on the enum's order.
		byte [] algBuf = { (byte)(algEnum >> 24), (byte)(algEnum >> 16), (byte)(algEnum >> 8), (byte)algEnum };

		Digester digester = BCM.createDigester( DEFAULT_HASH_FUNC );
		byte [] digestBuf = new byte [ BCM.getDigestSize( DEFAULT_HASH_FUNC ) ];
		int bytesWritten = 0;

		// Each round yields 32 bytes. For a 48-byte key, round 1 copies 32 bytes and round 2
		// copies 16, after which bytesWritten is 48 and the loop ends. A key of 32 bytes or fewer
		// takes one round.
		for( int counter = 1; bytesWritten < cipherKeySize; counter++ )
		{
			byte [] counterBuf = { (byte)(counter >> 24), (byte)(counter >> 16), (byte)(counter >> 8), (byte)counter };

			// The digester is reset each round so that no round's output depends on earlier input.
			digester.init();
			digester.update( counterBuf, 0, counterBuf.length );
			digester.update( sharedSecret, 0, sharedSecret.length );
			digester.update( algBuf, 0, algBuf.length );
			digester.update( initiatorID, 0, initiatorID.length );
			digester.update( responderID, 0, responderID.length );
			digester.finish( digestBuf, 0, digestBuf.length );

			int toCopy = Math.min( digestBuf.length, cipherKeySize - bytesWritten );
			System.arraycopy( digestBuf, 0, keyOutput, keyOffset + bytesWritten, toCopy );
			bytesWritten += toCopy;
		}

		// The secret is zeroed once all rounds have used it. The return value is cipherKeySize,
		// not keySize.
		Arrays.fill( sharedSecret, (byte)0x00 );

		return bytesWritten;
	}

	@Override
	public byte[] getSharedSecret( byte[] otherPublicKey, int pubKeyOffset, int pubKeySize )
		throws BCMException
	{
		if( params_ == null )
			throw new UsageError( ERR_CTX_FINALIZED, null );

		if( partyID_ == null )
			throw new UsageError( ERR_CTX_UNINITIALIZED, null );

		Common.validateInputBuffer( otherPublicKey, pubKeyOffset, pubKeySize, "Elliptic-curve Public Key Input" );

		try
		{
			KeyAgreement agreement = KeyAgreement.getInstance( "ECDH" );
			// A non-null partyID_ means init finished, so keyPair_ is set here.
			agreement.init( keyPair_.getPrivate() );
			// Only the given slice is decoded. There is a single doPhase marked as the last one
			// because the agreement has only two parties.
			agreement.doPhase( KeyFactory.getInstance( "EC" ).generatePublic(
				new X509EncodedKeySpec( Arrays.copyOfRange( otherPublicKey, pubKeyOffset, pubKeyOffset + pubKeySize ) ) ), true );
			return agreement.generateSecret();
		}
		catch( GeneralSecurityException | IllegalStateException x )
		{
			// A key that cannot be decoded, or that lies on another curve, surfaces as
			// UnexpectedData.
			throw new UnexpectedData( "Could not agree on a secret with the given elliptic-curve public key.", x );
		}
	}

	@Override
	public void clearSensitiveData()
	{
		// Nothing can restore params_, so the context cannot be used for agreement again.
		params_ = null;
		keyPair_ = null;
	}

	private static final DigestAlg DEFAULT_HASH_FUNC = DigestAlg.SHA256;
	private static final String ERR_CTX_FINALIZED = "Context has been finalized through clearSensitiveData(). It cannot be reinitialized.";
	private static final String ERR_CTX_UNINITIALIZED = "Context must be initialized.";

	private AlgorithmParameters params_;
	private KeyPair keyPair_;

	private byte [] partyID_;
	private byte [] publicKey_;
	private boolean initiator_;
}
