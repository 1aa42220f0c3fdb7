package com.torvevia.ras21.clientsdk.corbaidl;

/**
 *	From IDL interface "BlockingDocumentConnectionRepository"
 */

public interface BlockingDocumentConnectionRepository
	extends BlockingDocumentConnectionRepositoryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
