/*
 * Client proxy for BlockingDocumentConnectionRepository: each call either goes over the wire as a
 * request or, when the ORB reports the target as in-process, goes straight to the servant.
 * getBlockingDocumentConnection sends a wire-object string and a byte buffer and hands the new
 * connection back through its holder; free sends and returns nothing. Both methods loop until one
 * of the two paths completes or throws.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 *	Generated from IDL interface "BlockingDocumentConnectionRepository"
 */

public class _BlockingDocumentConnectionRepositoryStub
	extends ObjectImpl
	implements com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepository
{
	/**
	 * Repository ids this stub reports through _ids(), used by _is_a checks; there is one entry
	 * and no base interface.
	 */
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAras21/BlockingDocumentConnectionRepository:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

/**
 * Operations interface passed to _servant_preinvoke so a local servant comes back as that type for
 * the direct call.
 */
public static final java.lang.Class _ob_opsClass = com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryOperations.class;

	public void getBlockingDocumentConnection(final java.lang.String origRepWireObject, final byte[] docBuffer, final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionHolder b_c)
		throws oca_abuse
	{
 
    // The loop repeats only after a RemarshalException or a null ServantObject; every other path
    // returns or throws.
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          // Passing true asks for a reply, so _invoke waits for the server's answer.
          final OutputStream $out = _request("getBlockingDocumentConnection",true);

          // Arguments go out in the order the server reads them: the wire-object string first,
          // then the octet sequence.
          com.torvevia.ras21.clientsdk.corbaidl.WireObjectStrHelper.write($out, origRepWireObject);
          SeqOctetHelper.write($out, docBuffer);
          $in = _invoke($out);
          // The reply holds only the connection reference; a nil reference leaves b_c.value null.
          b_c.value = com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionHelper.read($in);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          // oca_abuse is the only user exception this operation declares; any other id is turned
          // into UNKNOWN.
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          // Runs on success and on failure; $in is still null if the request failed before any
          // reply arrived.
          _releaseReply($in);
        }
      }
      else
      {
        final ServantObject _so = _servant_preinvoke("getBlockingDocumentConnection",_ob_opsClass);
        // A null ServantObject means the servant cannot be used in-process now, so the loop starts
        // again from the _is_local check.
        if(_so==null)
          continue;
        final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryOperations _self = (com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryOperations) _so.servant;
        try
        {
          // The local servant writes its result straight into the caller's holder.
          _self.getBlockingDocumentConnection(origRepWireObject,docBuffer,b_c);
        }
        finally
        {
          // Paired with the preinvoke even when the servant throws.
          _servant_postinvoke(_so);
        }
        return;
      }
    }
	}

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
          // No reply body is read; $in is kept only so the finally block releases it.
          $in = _invoke($out);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          // free declares no user exceptions, so every ApplicationException reply becomes UNKNOWN.
          throw new UNKNOWN("Unexpected User Exception: "+_id);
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
        final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryOperations _self = (com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryOperations) _so.servant;
        try
        {
          _self.free();
        }
        finally
        {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
	}
}
