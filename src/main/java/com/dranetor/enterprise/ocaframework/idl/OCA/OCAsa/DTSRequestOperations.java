/*
 * Operations a DTSRequest servant implements: DoRequest takes a property list and a listener
 * reference and returns nothing, DoRequestBlocking answers through a SeqPropertyHolder, and free
 * takes no arguments.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuse;

/**
 *	Generated from IDL interface "DTSRequest"
 */

public interface DTSRequestOperations
{
	void DoRequest(int i, property[] OCAsapropProps, DTSReplyListener reqCallback)
		throws dts_request_abuse;
	void DoRequestBlocking(int i, property[] OCAsapropProps, SeqPropertyHolder reqResponse)
		throws dts_request_abuse;
	void free();
}
