package com.torvevia.ras21.clientsdk.corbaidl;

/**
 *	From IDL interface "BlockingDocumentConnection"
 */

public interface BlockingDocumentConnection
	extends BlockingDocumentConnectionOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
