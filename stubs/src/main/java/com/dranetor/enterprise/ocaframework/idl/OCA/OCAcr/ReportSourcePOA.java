package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Stand-in: server skeleton of the report-source interface, for the management-server stand-in.
 * The interface has no operations.
 */
public abstract class ReportSourcePOA
	extends org.omg.PortableServer.Servant
	implements ReportSourceOperations, org.omg.CORBA.portable.InvokeHandler
{
	private static final String[] _ids_list = { ReportSourceHelper.id() };

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		return _ids_list;
	}

	public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
	{
		throw new BAD_OPERATION(method);
	}
}
