package com.dranetor.enterprise.ocaframework.idl.ImplServ;

import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failure;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failureHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 *	Generated from IDL interface "OSCAFactory": the server side, for the management-server stand-in.
 */

public abstract class OSCAFactoryPOA
	extends org.omg.PortableServer.Servant
	implements OSCAFactoryOperations, org.omg.CORBA.portable.InvokeHandler
{
	private static final String[] _ids = { OSCAFactoryHelper.id() };

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		return _ids;
	}

	public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
	{
		if (!method.equals("newService"))
			throw new BAD_OPERATION(method);
		final String name = _input.read_string();
		final String uri = _input.read_string();
		try
		{
			final OutputStream _out = handler.createReply();
			_out.write_Object(newService(name, uri));
			return _out;
		}
		catch (connection_failure e)
		{
			final OutputStream _out = handler.createExceptionReply();
			connection_failureHelper.write(_out, e);
			return _out;
		}
	}
}
