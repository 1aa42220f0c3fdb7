package com.torvevia.sdk.biar.internal.nio;

import com.torvevia.sdk.biar.exception.XSDException;

/** Where named binary entries are read back; an unknown name gives null. */
public interface IBinaryDataSource {

    IBinaryData getBinaryData(String name) throws XSDException;

    boolean isShallow();

    void close() throws XSDException;
}
