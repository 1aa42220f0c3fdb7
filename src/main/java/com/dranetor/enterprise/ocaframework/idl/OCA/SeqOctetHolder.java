/*
 * Carries a byte array for out and inout SeqOctet parameters, delegating type, reading and writing
 * to SeqOctetHelper.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA;

/**
 *	Generated from IDL alias "SeqOctet"
 */

public final class SeqOctetHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Starts null and must be set before _write, which reads its length.
	 */
	public byte[] value;

	public SeqOctetHolder(){}
	public org.omg.CORBA.TypeCode _type()
	{
		return SeqOctetHelper.type();
	}
	public void _read(final org.omg.CORBA.portable.InputStream in)
	{
		value = SeqOctetHelper.read(in);
	}
	public void _write(final org.omg.CORBA.portable.OutputStream out)
	{
		SeqOctetHelper.write(out, value);
	}
}
