/*
 * post sends a wire object and a document, then fills three out-holders with the reply's wire
 * object, content type and document; free releases the connection.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import org.omg.CORBA.StringHolder;

/**
 *	From IDL interface "BlockingDocumentConnection"
 */

public interface BlockingDocumentConnectionOperations
{
	void post(java.lang.String origRepWireObject, java.lang.String szDocumentType, byte[] docBuffer, StringHolder returned_war, StringHolder returned_replyContentType, SeqOctetHolder documentOut) throws oca_abuse;
	void free();
}
