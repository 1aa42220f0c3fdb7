package com.torvevia.bcm;

/**
 * Encrypts raw data with a key or a passphrase.
 */
public interface Encrypter extends BlockStream {
    /** Destroys the key material; the object cannot be used afterwards. */
    void clearSensitiveData();
}
