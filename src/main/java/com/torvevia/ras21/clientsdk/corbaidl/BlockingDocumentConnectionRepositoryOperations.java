/*
 * Opens a document connection from a request wire object and document bytes, returning it through
 * the holder; free releases the repository.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;

/**
 *	From IDL interface "BlockingDocumentConnectionRepository"
 */

public interface BlockingDocumentConnectionRepositoryOperations
{
	void getBlockingDocumentConnection(java.lang.String origRepWireObject, byte[] docBuffer, BlockingDocumentConnectionHolder b_c) throws oca_abuse;
	void free();
}
