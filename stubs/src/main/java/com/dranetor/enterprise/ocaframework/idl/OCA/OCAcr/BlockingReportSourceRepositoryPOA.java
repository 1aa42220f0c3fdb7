package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Stand-in: server skeleton of the blocking report-source repository interface, for the
 * management-server stand-in. It reads the arguments in the order the client stub writes them.
 */
public abstract class BlockingReportSourceRepositoryPOA
	extends org.omg.PortableServer.Servant
	implements BlockingReportSourceRepositoryOperations, org.omg.CORBA.portable.InvokeHandler
{
	private static final String[] _ids_list =
	{
		BlockingReportSourceRepositoryHelper.id(), "IDL:OCA/OCAcr/ReportSourceRepository:1.0"
	};

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		return _ids_list;
	}

	public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
	{
		OutputStream _out;
		try
		{
			if (method.equals("getBlockingReportSource"))
			{
				BlockingReportSourceHolder source = new BlockingReportSourceHolder();
				getBlockingReportSource(_input.read_string(), source);
				_out = handler.createReply();
				BlockingReportSourceHelper.write(_out, source.value);
			}
			else if (method.equals("getReportSource"))
			{
				IntHolder version = new IntHolder();
				ReportSourceHolder source = new ReportSourceHolder();
				getReportSource(_input.read_string(), version, source);
				_out = handler.createReply();
				_out.write_long(version.value);
				ReportSourceHelper.write(_out, source.value);
			}
			else if (method.equals("getOpenReportSource"))
			{
				ReportSource source = getOpenReportSource(_input.read_long());
				_out = handler.createReply();
				ReportSourceHelper.write(_out, source);
			}
			else if (method.equals("free"))
			{
				free();
				_out = handler.createReply();
			}
			else
				throw new BAD_OPERATION(method);
		}
		catch (oca_abuse e)
		{
			_out = handler.createExceptionReply();
			oca_abuseHelper.write(_out, e);
		}
		return _out;
	}
}
