/*
 * Dispatches by operation name: post reads its three arguments, calls post and writes its three
 * out values, or an exception reply on oca_abuse; free replies empty; other names throw
 * BAD_OPERATION.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Stand-in: the document server's skeleton of IDL interface "BlockingDocumentConnection", the
 * server side of _BlockingDocumentConnectionStub. It reads and writes in the stub's order.
 */
public abstract class BlockingDocumentConnectionPOA
	extends Servant
	implements BlockingDocumentConnectionOperations, InvokeHandler
{
	private static final String[] _ids = { BlockingDocumentConnectionHelper.id() };

	public String[] _all_interfaces(final POA poa, final byte[] objectId)
	{
		return _ids;
	}

	public OutputStream _invoke(final String method, final InputStream _input, final ResponseHandler handler)
	{
		OutputStream _out;
		if ("post".equals(method))
		{
			final StringHolder war = new StringHolder();
			final StringHolder contentType = new StringHolder();
			final SeqOctetHolder documentOut = new SeqOctetHolder();
			try
			{
				post(WireObjectStrHelper.read(_input), _input.read_wstring(), SeqOctetHelper.read(_input), war, contentType, documentOut);
				_out = handler.createReply();
				WireObjectStrHelper.write(_out, war.value);
				_out.write_wstring(contentType.value);
				SeqOctetHelper.write(_out, documentOut.value);
			}
			catch (final oca_abuse e)
			{
				_out = handler.createExceptionReply();
				oca_abuseHelper.write(_out, e);
			}
		}
		else if ("free".equals(method))
		{
			free();
			_out = handler.createReply();
		}
		else
			throw new BAD_OPERATION(method);
		return _out;
	}
}
