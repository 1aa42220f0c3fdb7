package com.torvevia.ras21.clientsdk.corbaidl;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	From IDL interface "BlockingDocumentConnection"
 */

public final class BlockingDocumentConnectionHolder	implements Streamable
{
	 public BlockingDocumentConnection value;
	public BlockingDocumentConnectionHolder()
	{
	}
	public BlockingDocumentConnectionHolder (final BlockingDocumentConnection initial)
	{
		value = initial;
	}
	public TypeCode _type()
	{
		return BlockingDocumentConnectionHelper.type();
	}
	public void _read (final InputStream in)
	{
		value = BlockingDocumentConnectionHelper.read (in);
	}
	public void _write (final OutputStream _out)
	{
		BlockingDocumentConnectionHelper.write (_out,value);
	}
}
