/*
 * Client proxy for BlockingDocumentConnection that sends post and free either as remote requests
 * or, for an in-process target, as direct servant calls. post sends a wire-object string, a
 * document type and a byte buffer, and returns three results through holders: a wire-object
 * string, a reply content type and the output bytes. free carries no data. Each method loops only
 * to retry after a remarshal or an unavailable local servant.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 *	Generated from IDL interface "BlockingDocumentConnection"
 */

public class _BlockingDocumentConnectionStub
	extends ObjectImpl
	implements com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnection
{
	/**
	 * The single repository id returned by _ids() and checked by _is_a for this stub.
	 */
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAras21/BlockingDocumentConnection:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

/**
 * Handed to _servant_preinvoke so the local servant can be cast to the operations interface.
 */
public static final java.lang.Class _ob_opsClass = com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionOperations.class;

	public void post(final java.lang.String origRepWireObject, final java.lang.String szDocumentType, final byte[] docBuffer, final StringHolder returned_war, final StringHolder 
	returned_replyContentType, final SeqOctetHolder documentOut)
		throws oca_abuse
	{
 
    // Every pass either returns, throws, or retries after RemarshalException or a null
    // ServantObject.
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          // true requests a reply; post has out parameters, so the call must wait for it.
          final OutputStream $out = _request("post",true);

          // Write order matches what the server reads: wire-object string, then document type as a
          // wide string, then the document bytes.
          com.torvevia.ras21.clientsdk.corbaidl.WireObjectStrHelper.write($out, origRepWireObject);
          $out.write_wstring(szDocumentType);
          SeqOctetHelper.write($out, docBuffer);
          $in = _invoke($out);
          // Results are read in the server's write order: returned_war, then the content type,
          // then documentOut; reading them in another order would misparse the reply.
          returned_war.value = com.torvevia.ras21.clientsdk.corbaidl.WireObjectStrHelper.read($in);
          returned_replyContentType.value = $in.read_wstring();
          documentOut.value = SeqOctetHelper.read($in);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          // Only an oca_abuse reply is rethrown as itself; any other user exception id surfaces as
          // UNKNOWN.
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          // Releases the reply stream whether the call returned or threw; $in stays null if no
          // reply was received.
          _releaseReply($in);
        }
      }
      else
      {
        final ServantObject _so = _servant_preinvoke("post",_ob_opsClass);
        // A null ServantObject means the local servant is not available right now, so the loop
        // checks _is_local again.
        if(_so==null)
          continue;
        final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionOperations _self = (com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionOperations) _so.servant;
        try
        {
          // The caller's holders go directly to the servant, which fills them in place of a reply
          // stream.
          _self.post(origRepWireObject,szDocumentType,docBuffer,returned_war,returned_replyContentType,documentOut);
        }
        finally
        {
          // Runs even if post throws, matching the preinvoke.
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
          // free has no results; $in is kept only so the reply can be released.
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
          // No user exceptions are declared for free, so any ApplicationException is reported as
          // UNKNOWN.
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
        final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionOperations _self = (com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionOperations) _so.servant;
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
