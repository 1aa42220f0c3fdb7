/*
 * Narrows a reference to BlockingReportSourceRepository: a reference of that type is returned
 * directly, and null gives null. Otherwise, one answering _is_a for the id gets a new stub over
 * its delegate, and any other raises BAD_PARAM.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.ObjectImpl;

/**
 *	Generated from IDL interface "BlockingReportSourceRepository"
 */

public final class BlockingReportSourceRepositoryHelper
{
	public static String id() { return "IDL:OCA/OCAcr/BlockingReportSourceRepository:1.0"; }
	public static BlockingReportSourceRepository narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		try
		{
			return (BlockingReportSourceRepository)obj;
		}
		catch( final ClassCastException c )
		{
			if( obj._is_a( id() ) )
			{
				final _BlockingReportSourceRepositoryStub stub = new _BlockingReportSourceRepositoryStub();
				stub._set_delegate(((ObjectImpl)obj)._get_delegate());
				return stub;
			}
			else
				throw new BAD_PARAM();
		}
	}
}
