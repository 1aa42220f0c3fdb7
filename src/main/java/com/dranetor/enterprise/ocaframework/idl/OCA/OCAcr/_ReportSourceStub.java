/*
 * Proxy for ReportSource with no operations; it only reports its one repository id, through a
 * shared array returned uncopied.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import org.omg.CORBA.portable.ObjectImpl;

/**
 *	Generated from IDL interface "ReportSource"
 */

public class _ReportSourceStub
	extends ObjectImpl
	implements ReportSource
{
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAcr/ReportSource:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}
}
