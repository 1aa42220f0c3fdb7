/*
 * Reads and writes the WireObjectStr alias as a CORBA wide string, so wire objects travel as
 * wstring values on the stream.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	From IDL alias "WireObjectStr"
 */

public final class WireObjectStrHelper
{
	public static java.lang.String read (final InputStream _in)
	{
		return _in.read_wstring();
	}
	public static void write (final OutputStream _out, java.lang.String _s)
	{
		_out.write_wstring(_s);
	}
}
