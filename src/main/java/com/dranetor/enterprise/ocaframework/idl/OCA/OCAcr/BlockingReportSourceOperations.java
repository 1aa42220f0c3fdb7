/*
 * post sends a message number and fields and exchanges a string and an octet sequence through
 * holders, raising oca_abuse; free takes nothing.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import org.omg.CORBA.StringHolder;

/**
 *	Generated from IDL interface "BlockingReportSource"
 */

public interface BlockingReportSourceOperations
{
	void post(int msgToPost, java.lang.String postFields, StringHolder inOut, SeqOctetHolder data) throws oca_abuse;
	void free();
}
