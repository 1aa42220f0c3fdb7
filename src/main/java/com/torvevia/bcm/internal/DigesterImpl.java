/*
 * Wraps a JSAFE message digest with a small state machine. The constructor checks library startup,
 * resolves the algorithm name and calls init, so input can be fed at once. finish writes the
 * digest, returns the state to Uninitialized and clears provider data, so init must be called
 * before the object is reused.
 */
package com.torvevia.bcm.internal;

import com.torvevia.bcm.BCM;
import com.torvevia.bcm.DigestAlg;
import com.torvevia.bcm.Digester;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_MessageDigest;

final public class DigesterImpl implements Digester
{
	public DigesterImpl( DigestAlg alg )
		throws BCMException
	{
		BcmRsaLib.CheckStartupErrors();

		alg_ = alg;

		// Just being used for errChecking.
		//
		AlgInfo.getDigestAlgorithmInfo( alg, AlgInfo.DigestInfo.SIZE );

		try
		{
			digester_ = JSAFE_MessageDigest.getInstance( (String)AlgInfo.getDigestAlgorithmInfo( alg, AlgInfo.DigestInfo.STRING ), "Java" );
		}
		catch ( JSAFE_Exception x )
		{
			throw new UnexpectedError( x );
		}

		init();
	}

	@Override
	public void init()
	{
		// The state is set back before digestInit, so a call that throws leaves the context
		// Uninitialized rather than Initialized.
		state_ = State.Uninitialized;

		digester_.digestInit();

		state_ = State.Initialized;
	}

	@Override
	public void update( byte[] input, int inputOffset, int inputSize )
		throws BCMException
	{
		if( state_ == State.Uninitialized )
			throw new UsageError( "Uninitialized digest context being updated.", null );

		Common.validateInputBuffer( input, inputOffset, inputSize, "Digester input" );

		// A null input feeds nothing to the digest, yet the state still moves to Updated.
		if( input != null )
		{
			try
			{
				digester_.digestUpdate( input, inputOffset, inputSize );
			}
			catch( JSAFE_Exception x )
			{
				throw new UnexpectedError( x );
			}
		}

		state_ = State.Updated;
	}

	@Override
	public int finish( byte[] output, int outputOffset, int outputSize )
		throws BCMException
	{
		if( state_ == State.Uninitialized )
			throw new UsageError( "Uniitialized digest context being finalized.", null );

		int digestSize = BCM.getDigestSize( alg_ );

		Common.validateBufferSize( output, outputOffset, outputSize, digestSize, "Digester output" );

		int bytesWritten = 0;

		try
		{
			bytesWritten = digester_.digestFinal( output, outputOffset );
		}
		catch ( JSAFE_Exception x )
		{
			throw new UnexpectedError( x );
		}

		// The reset happens before the size check, so even when that check throws, the context
		// needs init before further use.
		state_ = State.Uninitialized;

		digester_.clearSensitiveData();

		if( bytesWritten != digestSize )
			throw new UnexpectedError( "Generated digest output was not the expected size.", null );

		return digestSize;
	}

	private enum State
	{
		Uninitialized,
		Initialized,
		Updated
	}

	private JSAFE_MessageDigest digester_;
	private State state_;
	private DigestAlg alg_;
}
