package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 *	Generated from IDL interface "InfoStore": the server side, for the management-server stand-in.
 */

public abstract class InfoStorePOA
	extends org.omg.PortableServer.Servant
	implements InfoStoreOperations, org.omg.CORBA.portable.InvokeHandler
{
	private static final String[] _ids = { InfoStoreHelper.id() };

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		return _ids;
	}

	public OutputStream _invoke(String method, InputStream in, ResponseHandler handler)
	{
		try
		{
			OutputStream out;
			switch (method)
			{
				case "query":
				{
					final IntHolder total = new IntHolder();
					final property[][] result = query(in.read_wstring(), total);
					out = handler.createReply();
					SeqObjectsHelper.write(out, result);
					out.write_long(total.value);
					return out;
				}
				case "commit":
				{
					final property[][] result = commit(SeqObjectsHelper.read(in), in.read_boolean(), in.read_wstring());
					out = handler.createReply();
					SeqObjectsHelper.write(out, result);
					return out;
				}
				case "importObjects":
				{
					final property[][] result = importObjects(SeqObjectsHelper.read(in));
					out = handler.createReply();
					SeqObjectsHelper.write(out, result);
					return out;
				}
				case "schedule": schedule(SeqObjectsHelper.read(in)); break;
				case "sendTo": sendTo(SeqObjectsHelper.read(in)); break;
				case "deliverToInbox": deliverToInbox(SeqObjectsHelper.read(in)); break;
				case "deleteNow": deleteNow(SeqObjectsHelper.read(in)); break;
				case "getSessionFolderID":
				{
					final int result = getSessionFolderID();
					out = handler.createReply();
					out.write_long(result);
					return out;
				}
				case "readFile":
				{
					final byte[] result = readFile(in.read_long(), in.read_wstring(), in.read_long(), in.read_long());
					out = handler.createReply();
					SeqOctetHelper.write(out, result);
					return out;
				}
				default: throw new BAD_OPERATION(method);
			}
			return handler.createReply();
		}
		catch (oca_abuse e)
		{
			final OutputStream out = handler.createExceptionReply();
			oca_abuseHelper.write(out, e);
			return out;
		}
	}
}
