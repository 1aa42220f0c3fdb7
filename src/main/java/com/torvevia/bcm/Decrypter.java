package com.torvevia.bcm;

/**
 * Decrypts raw data with a key or a passphrase.
 */
public interface Decrypter extends BlockStream {
    /** Destroys the key material; the object cannot be used afterwards. */
    void clearSensitiveData();
}
