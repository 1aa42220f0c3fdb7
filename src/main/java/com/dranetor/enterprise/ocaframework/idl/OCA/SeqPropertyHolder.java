/*
 * Holds a property array for CORBA out and inout parameters. It gets the type code from
 * SeqPropertyHelper and reads and writes through it, and _read replaces value with whatever that
 * helper returns.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA;

/**
 *	Generated from IDL alias "SeqProperty"
 */

public final class SeqPropertyHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * This field is null until it is set or read, and _write passes it to the helper as it is.
	 */
	public property[] value;

	public SeqPropertyHolder(){}
	public org.omg.CORBA.TypeCode _type()
	{
		return SeqPropertyHelper.type();
	}
	public void _read(final org.omg.CORBA.portable.InputStream in)
	{
		value = SeqPropertyHelper.read(in);
	}
	public void _write(final org.omg.CORBA.portable.OutputStream out)
	{
		SeqPropertyHelper.write(out, value);
	}
}
