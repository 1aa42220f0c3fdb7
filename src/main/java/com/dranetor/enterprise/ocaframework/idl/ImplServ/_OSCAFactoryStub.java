/*
 * Client stub that sends newService to a remote factory: it marshals the name and URI, invokes the
 * request and reads the returned object reference. A RemarshalException restarts the loop with a
 * fresh request. A user exception becomes connection_failure when its id matches, otherwise
 * UNKNOWN.
 */
package com.dranetor.enterprise.ocaframework.idl.ImplServ;

import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failure;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failureHelper;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 *	Generated from IDL interface "OSCAFactory" (remote calls only: the factory lives in another ORB)
 */

public class _OSCAFactoryStub
	extends ObjectImpl
	implements OSCAFactory
{
	private static final String[] _ids_list =
	{
		"IDL:ImplServ/OSCAFactory:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

	public org.omg.CORBA.Object newService(final java.lang.String name, final java.lang.String uri)
		throws connection_failure
	{
    // The loop repeats only on RemarshalException; every other path returns or throws.
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("newService",true);
          $out.write_string(name);
          $out.write_string(uri);
          $in = _invoke($out);
          return $in.read_Object();
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          // connection_failureHelper.read skips the repository id at the head of the exception's
          // reply stream before reading the reason.
          if(_id.equals(connection_failureHelper.id()))
            throw connection_failureHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          // The reply is released on every exit, retry included; $in is still null when no reply
          // arrived.
          _releaseReply($in);
        }
    }
	}
}
