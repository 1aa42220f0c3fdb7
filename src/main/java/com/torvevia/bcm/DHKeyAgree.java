package com.torvevia.bcm;

import com.torvevia.bcm.exception.BCMException;

/**
 * Key agreement between two parties that share parameters: each side calls init with opposite
 * roles, sends its public key and party ID, and derives the same cipher key from the other's.
 */
public interface DHKeyAgree {
    /** The parameters that the other party needs to create its side. */
    byte[] getSharedParameters() throws BCMException;

    /** Makes a key pair and a party ID. */
    void init(boolean initiator) throws BCMException;

    byte[] getPartyID() throws BCMException;

    byte[] getPublicKey() throws BCMException;

    /** Derives a key for the cipher from the other party's public key and party ID. */
    byte[] getCipherKey(CipherAlg cipherAlg, byte[] otherPublicKey, int pubKeyOffset, int pubKeySize,
                        byte[] otherPartyID, int opOffset, int opSize) throws BCMException;

    /** As above, into a buffer; returns the number of key bytes written. */
    int getCipherKey(byte[] keyOutput, int keyOffset, int keySize, CipherAlg cipherAlg,
                     byte[] otherPublicKey, int pubKeyOffset, int pubKeySize,
                     byte[] otherPartyID, int opOffset, int opSize) throws BCMException;

    /** The raw shared secret with the other party's public key. */
    byte[] getSharedSecret(byte[] otherPublicKey, int pubKeyOffset, int pubKeySize) throws BCMException;

    /** Ends the context for good. */
    void clearSensitiveData();
}
