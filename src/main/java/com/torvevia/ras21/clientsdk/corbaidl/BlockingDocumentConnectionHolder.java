package com.torvevia.ras21.clientsdk.corbaidl;

/**
 *	From IDL interface "BlockingDocumentConnection"
 */

public final class BlockingDocumentConnectionHolder
{
	 public BlockingDocumentConnection value;
}
