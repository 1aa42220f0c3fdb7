/*
 * Proxy for DTSRequest with DoRequest, DoRequestBlocking and free. Each call loops until done. A
 * remote object gets a marshalled request, an invoke and a parsed reply, with RemarshalException
 * causing a resend. A local object is called directly on its servant between _servant_preinvoke
 * and _servant_postinvoke, and a null servant object sends the loop round again. User exceptions
 * from the two request operations pass through abuse, which yields dts_request_abuse or throws
 * UNKNOWN.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuseHelper;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 *	Generated from IDL interface "DTSRequest"
 */

public class _DTSRequestStub
	extends ObjectImpl
	implements DTSRequest
{
	/**
	 * The single repository id reported by _ids, returned uncopied.
	 */
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAsa/DTSRequest:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

/**
 * Servant type checked by _servant_preinvoke on the local path.
 */
public static final java.lang.Class _ob_opsClass = DTSRequestOperations.class;

	/**
	 * Sends i, the property list and the listener reference in that order; the reply body is
	 * empty, so nothing is read after _invoke.
	 */
	public void DoRequest(final int i, final property[] OCAsapropProps, final DTSReplyListener reqCallback)
		throws dts_request_abuse
	{
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("DoRequest",true);
          $out.write_long(i);
          SeqPropertyHelper.write($out, OCAsapropProps);
          DTSReplyListenerHelper.write($out, reqCallback);
          $in = _invoke($out);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          // abuse either returns the exception to throw here or throws UNKNOWN itself.
          throw abuse($ex);
        }
        finally
        {
          _releaseReply($in);
        }
      }
      else
      {
        final ServantObject _so = _servant_preinvoke("DoRequest",_ob_opsClass);
        // On null the loop re-checks _is_local and tries again, possibly remotely.
        if(_so==null)
          continue;
        try
        {
          ((DTSRequestOperations) _so.servant).DoRequest(i,OCAsapropProps,reqCallback);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
	}

	/**
	 * Only i and the property list are sent; reqResponse is filled from the reply, so its prior
	 * value is never transmitted on the remote path.
	 */
	public void DoRequestBlocking(final int i, final property[] OCAsapropProps, final SeqPropertyHolder reqResponse)
		throws dts_request_abuse
	{
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("DoRequestBlocking",true);
          $out.write_long(i);
          SeqPropertyHelper.write($out, OCAsapropProps);
          $in = _invoke($out);
          reqResponse.value = SeqPropertyHelper.read($in);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          throw abuse($ex);
        }
        finally
        {
          _releaseReply($in);
        }
      }
      else
      {
        // Locally the caller's holder goes to the servant without marshalling.
        final ServantObject _so = _servant_preinvoke("DoRequestBlocking",_ob_opsClass);
        if(_so==null)
          continue;
        try
        {
          ((DTSRequestOperations) _so.servant).DoRequestBlocking(i,OCAsapropProps,reqResponse);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
	}

	/**
	 * free sends no arguments and declares no user exception, so any ApplicationException becomes
	 * UNKNOWN rather than going through abuse.
	 */
	public void free()
	{
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("free",true);
          $in = _invoke($out);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          throw new UNKNOWN("Unexpected User Exception: "+$ex.getId());
        }
        finally
        {
          _releaseReply($in);
        }
      }
      else
      {
        final ServantObject _so = _servant_preinvoke("free",_ob_opsClass);
        if(_so==null)
          continue;
        try
        {
          ((DTSRequestOperations) _so.servant).free();
        }
        finally
        {
          // Runs even if the servant throws, keeping preinvoke and postinvoke paired.
          _servant_postinvoke(_so);
        }
        return;
      }
    }
	}

	/**
	 * dts_request_abuse is the only user exception the operations declare; any other id becomes
	 * UNKNOWN.
	 */
	private static dts_request_abuse abuse(final ApplicationException $ex)
	{
		if($ex.getId().equals(dts_request_abuseHelper.id()))
			return dts_request_abuseHelper.read($ex.getInputStream());
		// Thrown rather than returned, so for any other id the caller's throw statement is never
		// reached.
		throw new UNKNOWN("Unexpected User Exception: "+$ex.getId());
	}
}
