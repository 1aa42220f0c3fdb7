package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

/**
 *	Generated from IDL interface "DTSReplyListener"
 */

public interface DTSReplyListenerOperations
{
}
