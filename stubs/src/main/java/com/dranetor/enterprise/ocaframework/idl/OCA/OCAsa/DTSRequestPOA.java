package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuseHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Stand-in: the server-side skeleton of the report server's DTSRequest interface, which the
 * management-server stand-in's DTSRequestor servant extends. It unmarshals exactly what
 * _DTSRequestStub marshals. No client sends DoRequest (the one-way form with a reply listener),
 * so it is answered with BAD_OPERATION.
 */
public abstract class DTSRequestPOA
	extends org.omg.PortableServer.Servant
	implements DTSRequestOperations, InvokeHandler
{
	private static final String[] _ids_list = { DTSRequestHelper.id() };

	public String[] _all_interfaces(final org.omg.PortableServer.POA poa, final byte[] objectId)
	{
		return _ids_list;
	}

	public OutputStream _invoke(final String method, final InputStream in, final ResponseHandler rh)
	{
		try
		{
			switch (method)
			{
			case "DoRequestBlocking":
			{
				final int i = in.read_long();
				final SeqPropertyHolder reqResponse = new SeqPropertyHolder();
				DoRequestBlocking(i, SeqPropertyHelper.read(in), reqResponse);
				final OutputStream out = rh.createReply();
				SeqPropertyHelper.write(out, reqResponse.value);
				return out;
			}
			case "free":
				free();
				return rh.createReply();
			default:
				throw new BAD_OPERATION(method);
			}
		}
		catch (final dts_request_abuse e)
		{
			final OutputStream out = rh.createExceptionReply();
			dts_request_abuseHelper.write(out, e);
			return out;
		}
	}
}
