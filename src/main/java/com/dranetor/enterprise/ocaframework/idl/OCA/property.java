/*
 * A named property whose value may hold any CORBA type, the element of the SeqProperty array; the
 * name defaults to "" and the value to null.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA;

/**
 *	Generated from IDL struct "property"
 */

public final class property
	implements org.omg.CORBA.portable.IDLEntity
{
	public java.lang.String name = "";
	public org.omg.CORBA.Any value;

	public property(){}
	public property(java.lang.String name, org.omg.CORBA.Any value)
	{
		this.name = name;
		this.value = value;
	}
}
