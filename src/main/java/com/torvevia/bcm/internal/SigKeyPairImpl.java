/*
 * Generates an RSA signature key pair with the JSAFE library at construction and keeps the public
 * and private keys as encoded byte arrays. The key size, and whether X9.31 strong primes are used,
 * come from AlgInfo for the requested algorithm. The getters either return the stored arrays
 * directly or copy them into caller buffers after a size check. clearSensitiveData zeroes both
 * arrays in place, which also zeroes arrays already handed out by the direct getters.
 */
package com.torvevia.bcm.internal;

import com.torvevia.bcm.SigKeyPair;
import com.torvevia.bcm.SignatureAlg;
import com.torvevia.bcm.exception.BCMException;
import com.torvevia.bcm.exception.UnexpectedError;
import com.torvevia.bcm.exception.UsageError;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_KeyPair;
import com.rsa.jsafe.JSAFE_SecureRandom;

import java.security.NoSuchAlgorithmException;

/**
    Implementation of the SigKeyPair interface.
*/
public final class SigKeyPairImpl implements SigKeyPair
{

 // core
    /**
        Create a signature keypair.
        @param  requestedAlg
                Algorithm to create the keypair for.
        @see    SignatureAlg
    */
    public SigKeyPairImpl(SignatureAlg requestedAlg)
    throws BCMException
    {
        BcmRsaLib.CheckStartupErrors();

        JSAFE_KeyPair keyPair;
        try
        {
            keyPair =  JSAFE_KeyPair.getInstance(
             (String)AlgInfo.getSigAlgorithmInfo(
              requestedAlg,AlgInfo.SigInfo.KEYPAIR_STRING
             ),"Java"
            );
        }
        catch(JSAFE_Exception x)
        {
            throw new UnexpectedError(x);
        }
        int keyLength =
        ((Integer)AlgInfo.getSigAlgorithmInfo(
                              requestedAlg,
                              AlgInfo.SigInfo.KEYPAIR_SIZE
                             )).intValue();
        // Uses the public exponent 65537 with two primes. The parameter array is { keyLength,
        // exponent } for two primes and { keyLength, primeCount, exponent } otherwise; with
        // primesCount fixed at 2, it always has two entries.
        int exponentValue = 65537;
        int primesCount = 2;
        int[] exponentAndPrimesParams = new int[
                                                 2 +
                                                 ((primesCount != 2)?1:0)
                                                ];
        exponentAndPrimesParams[0] = keyLength   ;
        if ( exponentAndPrimesParams.length == 3 )
        {
            exponentAndPrimesParams[ 1 ] = primesCount;
            exponentAndPrimesParams[ 2 ] = exponentValue;
        }
        else
        {
            exponentAndPrimesParams[ 1 ] = exponentValue;
        }

        JSAFE_SecureRandom rng = null;
        try
        {
            // X9.31 algorithms use strong-prime generation with their own autoseeded X931Random-6
            // generator, while the others use the shared PRNG from BcmRsaLib.
            boolean bStrongPrimes =(Boolean)AlgInfo.getSigAlgorithmInfo(
                                                             requestedAlg,
                                                             AlgInfo.SigInfo.USES_X931
                                                            );
            if (bStrongPrimes)
            {
             rng =
                (JSAFE_SecureRandom)JSAFE_SecureRandom.getInstance(
                                                                     "X931Random-6",
                                                                     "Java"
                                                                   );
             rng.autoseed();
             keyPair.generateStrongInit(
                                         null,
                                         exponentAndPrimesParams,
                                         rng
                                        );
            }
            else
            {
             keyPair.generateInit(
                                    null,
                                    exponentAndPrimesParams,
                                    BcmRsaLib.getPRNG()
                                  );
            }
            keyPair.generate();

            // Only the first element of the key data returned for each named encoding is kept.
            publicKey_ = keyPair.getPublicKey().getKeyData("RSAPublicKeyBER")[0];
            privateKey_ =   keyPair.getPrivateKey().getKeyData("SSLCPKCS1RSAPrivateKeyBER")[0];
        }
        catch (JSAFE_Exception x)
        {
            throw new UnexpectedError(x);
        }
          catch (NoSuchAlgorithmException x)
          {
         throw new UnexpectedError(x);
          }
        finally
        {
         // Runs whether or not generation succeeded, clearing the sensitive data held by the
         // generator and by the JSAFE key pair object.
         if ( rng != null )
         {
            rng.clearSensitiveData();
         }
         keyPair.clearSensitiveData();
        }
    }

 // from SigKeyPair
    public byte[]
    getPublicKey()
    {
        // Returns the stored array itself, not a copy.
        return publicKey_;
    }

    public byte[]
    getPrivateKey()
    {
        return privateKey_;
    }

    public int
    getPublicKeyDataSize()
    {
        // Returns zero when no key is held.
        if ( publicKey_ != null )   return publicKey_.length ;
        else                        return 0                 ;
    }

    public int
    getPublicKey(
              byte[] o_output,
              int    i_outputOffset,
              int    i_outputSize
             )
    throws UsageError
    {
        // The size check runs before the null test, so it requires room for getPublicKeyDataSize()
        // bytes, which is 0 when no key is held.
        Common.validateBufferSize(
                                   o_output,
                                   i_outputOffset, i_outputSize,
                                   getPublicKeyDataSize(),
                                   "Public key output"
                                  );

        if ( publicKey_ != null )
        {
            System.arraycopy(
                        publicKey_, 0,
                        o_output,   i_outputOffset,
                        publicKey_.length
                            );
            return publicKey_.length;
        }

        return 0;
    }

    public int
    getPrivateKey(
               byte[] o_output,
               int    i_outputOffset,
               int    i_outputSize
              )
    throws UsageError
    {
        // Same order as the public key copy: the size is checked first, and 0 is returned when no
        // key is held.
        Common.validateBufferSize(
                                   o_output,
                                   i_outputOffset, i_outputSize,
                                   getPrivateKeyDataSize(),
                                   "Private key output"
                                  );

        if ( privateKey_ != null )
        {
            System.arraycopy(
                                privateKey_, 0,
                                o_output,    i_outputOffset,
                                privateKey_.length
                            );
            return privateKey_.length;
        }

        return 0;
    }

    public int
    getPrivateKeyDataSize()
    {
        if ( privateKey_ != null )  return privateKey_.length;
        else                        return 0                 ;
    }

    public void
    clearSensitiveData()
    {
        // Zeroes the arrays in place without releasing them, so the size getters still report the
        // old lengths and the getters return all-zero bytes afterwards.
        if ( publicKey_ != null )
        {
            for ( int i = 0 ; i<publicKey_.length ; i ++ )
            publicKey_[i] = 0;
        }
        if ( privateKey_ != null )
        {
            for ( int i = 0 ; i<privateKey_.length ; i ++ )
            privateKey_[i] = 0;
        }
    }

  // data members
    private byte[ ] publicKey_  ;
    private byte[ ] privateKey_ ;

} // End of SigKeyPairImpl
