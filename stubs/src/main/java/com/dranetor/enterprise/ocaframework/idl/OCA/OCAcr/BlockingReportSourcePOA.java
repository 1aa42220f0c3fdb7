package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Stand-in: server skeleton of the blocking report-source interface, for the management-server
 * stand-in. It reads the arguments in the order the client stub writes them.
 */
public abstract class BlockingReportSourcePOA
	extends org.omg.PortableServer.Servant
	implements BlockingReportSourceOperations, org.omg.CORBA.portable.InvokeHandler
{
	private static final String[] _ids_list = { BlockingReportSourceHelper.id() };

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		return _ids_list;
	}

	public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
	{
		OutputStream _out;
		if (method.equals("post"))
		{
			int msgToPost = _input.read_long();
			String postFields = _input.read_string();
			StringHolder inOut = new StringHolder(_input.read_string());
			SeqOctetHolder data = new SeqOctetHolder();
			try
			{
				post(msgToPost, postFields, inOut, data);
				_out = handler.createReply();
				_out.write_string(inOut.value);
				SeqOctetHelper.write(_out, data.value);
			}
			catch (oca_abuse e)
			{
				_out = handler.createExceptionReply();
				oca_abuseHelper.write(_out, e);
			}
		}
		else if (method.equals("free"))
		{
			free();
			_out = handler.createReply();
		}
		else
			throw new BAD_OPERATION(method);
		return _out;
	}
}
