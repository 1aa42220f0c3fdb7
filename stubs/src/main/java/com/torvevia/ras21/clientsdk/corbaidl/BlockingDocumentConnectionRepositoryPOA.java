/*
 * Dispatches by operation name: getBlockingDocumentConnection reads two arguments and replies with
 * the connection, or an exception reply on oca_abuse; free replies empty; other names throw
 * BAD_OPERATION.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Stand-in: the document server's skeleton of IDL interface "BlockingDocumentConnectionRepository",
 * the server side of _BlockingDocumentConnectionRepositoryStub. It reads and writes in the stub's
 * order.
 */
public abstract class BlockingDocumentConnectionRepositoryPOA
	extends Servant
	implements BlockingDocumentConnectionRepositoryOperations, InvokeHandler
{
	private static final String[] _ids = { BlockingDocumentConnectionRepositoryHelper.id() };

	public String[] _all_interfaces(final POA poa, final byte[] objectId)
	{
		return _ids;
	}

	public OutputStream _invoke(final String method, final InputStream _input, final ResponseHandler handler)
	{
		OutputStream _out;
		if ("getBlockingDocumentConnection".equals(method))
		{
			final BlockingDocumentConnectionHolder b_c = new BlockingDocumentConnectionHolder();
			try
			{
				getBlockingDocumentConnection(WireObjectStrHelper.read(_input), SeqOctetHelper.read(_input), b_c);
				_out = handler.createReply();
				BlockingDocumentConnectionHelper.write(_out, b_c.value);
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
