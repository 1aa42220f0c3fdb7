/*
 * Stand-in for the outside crypto library that the crypto module calls: bad padding or a partial block when decrypting.
 */
package com.rsa.jsafe;

public class JSAFE_PaddingException extends JSAFE_Exception
{
    public JSAFE_PaddingException(Throwable cause)
    {
        super(cause);
    }
}
