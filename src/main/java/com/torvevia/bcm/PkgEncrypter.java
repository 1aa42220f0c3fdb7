package com.torvevia.bcm;

/**
 * Encrypts data into a package that carries its own cipher options.
 */
public interface PkgEncrypter extends BlockStream {
    /** Destroys the key material; the object cannot be used afterwards. */
    void clearSensitiveData();
}
