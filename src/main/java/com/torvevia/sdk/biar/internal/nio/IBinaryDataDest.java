package com.torvevia.sdk.biar.internal.nio;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.OutputStream;

/** Where named binary entries of an export are written. */
public interface IBinaryDataDest {

    OutputStream getOutputStream(String name) throws XSDException;

    void finish() throws XSDException;

    void close() throws XSDException;
}
