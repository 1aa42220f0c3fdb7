package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.CipherOptions;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.PBEAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.FIPSError;
import com.torvevia.bcm.exception.UnexpectedError;
import com.rsa.jsafe.CryptoJ;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SecureRandom;

import java.io.File;
import java.io.FileInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Static entry point to the crypto library. The static initializer runs the startup checks once
 * per class load. A failure is recorded in s_LibErrString and s_LibErrException rather than
 * thrown, and every public entry point reports it through CheckStartupErrors.
 */
final public class BcmRsaLib 
{
	/**
	 * Nothing here clears a recorded startup failure, so once one is recorded every later call
	 * throws FIPSError.
	 */
	static public void CheckStartupErrors()
		throws BCMException
	{
		// If some startup condition failed, throw an exception
		//
		if ( s_LibErrString != null )
			throw new FIPSError( s_LibErrString, s_LibErrException );
	}

	public void random( byte [] output, int outputOffset, int outputSize )
		throws BCMException
	{
		CheckStartupErrors();

		Common.validateBufferSize( output, outputOffset, outputSize, outputSize, "'random' output buffer" );

		// Returns only after validation, so a bad buffer is still reported, but a zero-size
		// request never touches the generator.
		if( outputSize == 0 )
			return;
			
		try 
		{
			getPRNG().generateRandomBytes( output, outputOffset, outputSize );
		}
		catch( SecurityException x )
		{
			throw new UnexpectedError( x );
		}
	}

	/**
	 * This overload declares only UnexpectedError, so a startup failure is wrapped instead of
	 * surfacing as FIPSError.
	 */
	public long random()
		throws UnexpectedError
	{
		try
		{
			CheckStartupErrors();
		}
		catch( BCMException x )
		{
			throw new UnexpectedError( x );
		}

		return getPRNG().nextLong();
	}

	public void generatePBEKeyAndIV( byte [] key, int keyOffset, int keySize, CipherOptions io_options, byte [] passphrase, int passphraseOffset, int passphraseSize )
		throws BCMException
	{
		CheckStartupErrors();

		Common.validateInputBuffer( passphrase, passphraseOffset, passphraseSize, "Key-derivation passphrase input" );

		// Cipher and PBE algorithms from the given options.
		//
		CipherAlg cipherAlg = io_options.getCipherAlgorithm();
		PBEAlg pbeAlg       = io_options.getPBEAlgorithm(); 

		// Validate size and offset of the key-derivation salt.
		//
		int requiredSaltSize = BCM.getPBESaltSize( pbeAlg );
		Common.validateBufferSize( io_options.getPBESalt(), io_options.getPBESaltOffset(), io_options.getPBESaltSize(), requiredSaltSize, "Key-derivation salt input" );

		// Validate the key output buffer against the cipher key size.
		//
		int requiredKeySize = BCM.getCipherKeySize(cipherAlg);
		int requiredIVSize  = BCM.getCipherIVSize( cipherAlg );
		Common.validateBufferSize( key, keyOffset, keySize, requiredKeySize, "Key-derivation key output" );

		// Key and IV are derived as one block, key first. For example, a 32-byte key and a 16-byte
		// IV give 48 bytes, requested below as 384 bits.
		int requiredDerivedSize = keySize + requiredIVSize;

		// With nothing to derive, the IV in io_options is left unchanged.
		if( requiredDerivedSize == 0 )
			return;

		JSAFE_SecretKey keyGen = null;
		
		try
		{
			// Any JSAFE_Exception raised by the provider is wrapped in an UnexpectedError.
			//
			
			// Generate PBE Keystring.
			//
			String jsafeKeyGenStringId = (String)AlgInfo.getPBEAlgorithmInfo( pbeAlg, AlgInfo.PBEInfo.STRING ) + io_options.getPBEIterationCount();
			// The provider algorithm string is the PBE base string with the iteration count
			// appended.
			keyGen = JSAFE_SecretKey.getInstance( jsafeKeyGenStringId, "Java" );
			
			byte [] salt = io_options.getPBESalt();
			// When the options carry no salt array, setSalt is not called.
			if( salt != null )
				keyGen.setSalt( salt, io_options.getPBESaltOffset(), io_options.getPBESaltSize() );

			byte [] charPassphraseBytes = null;
			DigestAlg digestAlg = DigestAlg.values()[ ((Integer) AlgInfo.getPBEAlgorithmInfo( pbeAlg, AlgInfo.PBEInfo.DIGEST )).intValue() ];

			// Hash the passphrase if its size > the block size of the digester for the key-importer.
			//
			if( passphraseSize > ((Integer) AlgInfo.getDigestAlgorithmInfo( digestAlg, AlgInfo.DigestInfo.BLOCK_SIZE )).intValue() )
			{
				// A passphrase longer than the digest block size is replaced by its digest, so the
				// password becomes digest-size bytes. Shorter or equal passphrases are used byte
				// for byte.
				charPassphraseBytes = new byte [ BCM.getDigestSize( digestAlg ) ];
				BCM.digest( charPassphraseBytes, 0, charPassphraseBytes.length, passphrase, passphraseOffset, passphraseSize, digestAlg );
			}
			else
			{
				charPassphraseBytes = new byte [ passphraseSize ];
				System.arraycopy( passphrase, passphraseOffset, charPassphraseBytes, 0, passphraseSize );
			}

			// BCM API generally works with byte arrays. BSAFE accepts a char array for a password,
			// so each passphrase byte is copied into one character, using 8 bits per character.
			char [] charPassphrase = new char[ charPassphraseBytes.length ];

			for( int i=0; i<charPassphraseBytes.length; i++ )
			{
				// Masking keeps each char in 0..255. Without it, bytes 0x80 and above would
				// sign-extend to 0xFF80..0xFFFF.
				charPassphrase[i] = (char)( charPassphraseBytes[i] & 0x000000FF );
			}

			keyGen.setPassword( charPassphrase, 0, charPassphrase.length );
		
			// Generate key and IV material in one block; the size is given in bits.
			//
			int [] reqDerivedSize = { 8 * (keySize + requiredIVSize) };
			keyGen.generateInit( reqDerivedSize, getPRNG() );
			keyGen.generate();
		
			// Layout is key bytes at 0..keySize-1, followed by the IV bytes.
			byte [] keyData = keyGen.getSecretKeyData();
		
			// If there are any bytes to copy, copy the cipher IV from the back of the data.
			//
			if( requiredIVSize > 0 )
			{
				byte [] iv = new byte [ requiredIVSize ];

				System.arraycopy( keyData, keySize, iv, 0, requiredIVSize );
				io_options.setIV( iv, 0, requiredIVSize );
			}

			System.arraycopy( keyData, 0, key, keyOffset, keySize );
		}
		catch( JSAFE_Exception e )
		{
			throw new UnexpectedError( e );
		}
		finally
		{
			// Runs on success and on failure, so provider key material is cleared either way.
			if( keyGen != null )
				keyGen.clearSensitiveData();
		}
	}

	/**
	 * Returns the failure instead of throwing, so the static initializer cannot fail class
	 * loading. On failure s_PRNG is left null.
	 */
	static private Throwable createPRNG()
	{
		// Generate a static instance of the FIPS 186 RNG.
		//
		try
		{
			s_PRNG = (JSAFE_SecureRandom)JSAFE_SecureRandom.getInstance( "FIPS186Random", "Java" );	
			s_PRNG.autoseed();
			return null;
		}
		catch ( NoSuchAlgorithmException e )
		{
			// This should not happen
			//
			s_PRNG = null;
			return e;
		}
	}

	/**
	 * Synchronized so concurrent first calls create at most one generator. While s_PRNG is null,
	 * every call retries creation.
	 */
	static public synchronized JSAFE_SecureRandom getPRNG()
		throws UnexpectedError
	{
		if ( s_PRNG == null )
		{
			// Try once more to create the generator.
			//
			Throwable x = createPRNG();

			if( s_PRNG == null )
				throw new UnexpectedError( "Could not create random number generator.", x );
		}

		return s_PRNG;
	}

	static private void attemptSeedOverride()
	{
		// Any failure while installing the seeder is swallowed, and the library default seeder
		// stays in place.
		try
		{
			// Setting bobj.bcm.seeder.usedefault to any non-empty value keeps the library default
			// seeder.
			if( System.getProperty( "bobj.bcm.seeder.usedefault", "" ).length() == 0 )
			{
				final File urandomFile = new File( "/dev/urandom" );

				// Only seed from /dev/urandom if it is a readable device.
				//
				if( ! urandomFile.canRead() || urandomFile.isFile() )
					return;

				// Each seed request opens /dev/urandom anew. On any error it falls back to
				// SecureRandom's own generateSeed.
				CryptoJ.setSeeder( new SecureRandom()
				{
					private static final long serialVersionUID = -1739329108826959506L;
		
					@Override
					public byte[] generateSeed( int numBytes )
					{
						try( FileInputStream in = new FileInputStream( urandomFile ) )
						{
							byte [] out = new byte [ numBytes ];

							// A single read returning fewer than numBytes counts as failure and is
							// not retried.
							if( in.read( out ) == numBytes )
								return out;
						}
						catch (Throwable x){}

						return super.generateSeed( numBytes );
					}
				} );
			}
		}
		catch (Throwable x){}
	}
	
	static private void initialize()
	{
		// Runs first so the seeder is in place before createPRNG calls autoseed.
		attemptSeedOverride();
		
		// Ensure the library is FIPS certified before we go on.
		//
		if ( !CryptoJ.isFIPS140Compliant() )
		{
			s_LibErrString = "Cryptographic library is not FIPS-140-compliant.";
			return;
		}

		// Switch the library into FIPS-140 mode.
		//
		try
		{
			CryptoJ.setMode( 2 );
		}
		catch( JSAFE_InvalidUseException e )
		{
			s_LibErrString = "Could not set low-level FIPS mode: " + e.getMessage();
			s_LibErrException = e;
			return;
		}

		// Make sure the library is in a good state.
		//
		int fipsState = CryptoJ.getState();

		// Only state 2 lets initialization continue. The values 0, 1 and 3 are reported by name,
		// and all others as Unknown.
		if ( fipsState != 2 )
		{
			s_LibErrString = "Cryptographic library is in an unexpected state: ";
			switch ( fipsState )
			{
				case 0:		s_LibErrString += "Not Initialized"; break;
				case 1:		s_LibErrString += "Still Executing Self-Test"; break;
				case 3:		s_LibErrString += "Failed"; break;
				default:	s_LibErrString += "Unknown"; break;
			}

			return;
		}

		// If the self-tests have not passed yet, run them now.
		//
		if ( !CryptoJ.selfTestPassed() )
		{
			boolean selfTestPassed = false;
			// The role is saved so it can be restored once the self-tests finish.
			int origRole = CryptoJ.getRole();

			try
			{
				// Switch to role 10 to run the tests.
				//
				if( origRole != 10 )
					CryptoJ.setRole( 10 );

				// A JSAFE_InvalidUseException from setRole or runSelfTests leaves selfTestPassed
				// false, and it is then reported as a self-test failure.
				selfTestPassed = CryptoJ.runSelfTests();

				// Restore the initial role.
				//
				if( origRole != 10 )
					CryptoJ.setRole( origRole );
			}
			catch( JSAFE_InvalidUseException e ){}

			if( ! selfTestPassed )
			{
				s_LibErrString = "Cryptographic library failed FIPS-140 self-tests.";
				return;
			}
		}

		// Finally, since we're all ok otherwise, make a prng.
		//
		// Initialization does not fail if the prng cannot be made; getPRNG
		// retries and throws UnexpectedError if it still fails.
		//
		createPRNG();

		// Draws one value so the new generator has already produced output before the first caller
		// uses it.
		if( s_PRNG != null )
			s_PRNG.nextInt();
	}

	static private String s_LibErrString = null; 			// Null means OK.
	static private Throwable s_LibErrException = null; 		// null means OK.
	static private JSAFE_SecureRandom s_PRNG = null; 		// null means not created yet!

	/**
	 * Runs once per class load. Errors are recorded for CheckStartupErrors instead of being thrown
	 * from here.
	 */
	static
	{
		// Attempt to initialize the FIPS-140 provider.
		//
		initialize();
	}
}
