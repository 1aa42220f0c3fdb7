package com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Stand-in: the server-side skeleton of the audit query interface, which the management-server
 * stand-in's audit service extends. It unmarshals exactly what _AuditQStub marshals.
 */
public abstract class AuditQPOA
	extends org.omg.PortableServer.Servant
	implements AuditQOperations, InvokeHandler
{
	private static final String[] _ids_list = { AuditQHelper.id() };

	public String[] _all_interfaces(final org.omg.PortableServer.POA poa, final byte[] objectId)
	{
		return _ids_list;
	}

	public OutputStream _invoke(final String method, final InputStream in, final ResponseHandler rh)
	{
		final StringHolder results = new StringHolder("");
		final StringHolder errString = new StringHolder("");
		switch (method)
		{
		case "numActiveReports":
			numActiveReports(in.read_string(), in.read_string(), results, errString);
			break;
		case "topNActiveReports":
			topNActiveReports(in.read_long(), in.read_string(), in.read_string(), in.read_string(), results, errString);
			break;
		case "topNReportsCreatedByType":
			topNReportsCreatedByType(StringSeqHelper.read(in), in.read_string(), in.read_string(), in.read_string(), results, errString);
			break;
		default:
			throw new BAD_OPERATION(method);
		}
		final OutputStream out = rh.createReply();
		out.write_string(results.value == null ? "" : results.value);
		out.write_string(errString.value == null ? "" : errString.value);
		return out;
	}
}
