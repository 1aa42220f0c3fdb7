/*
 * Stand-in for the outside crypto library that the crypto module calls: misuse, such as a call out of order.
 */
package com.rsa.jsafe;

public class JSAFE_InvalidUseException extends JSAFE_Exception
{
    public JSAFE_InvalidUseException(String message)
    {
        super(message);
    }
}
