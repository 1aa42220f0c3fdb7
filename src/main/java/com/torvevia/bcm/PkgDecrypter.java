package com.torvevia.bcm;

/**
 * Decrypts a package, reading the cipher options from its header.
 */
public interface PkgDecrypter extends BlockStream {
    /** Destroys the key material; the object cannot be used afterwards. */
    void clearSensitiveData();
}
