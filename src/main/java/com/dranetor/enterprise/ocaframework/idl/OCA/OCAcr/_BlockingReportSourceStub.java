/*
 * Proxy for BlockingReportSource offering post and free. Each call loops until it completes. For a
 * remote object it marshals the arguments, invokes the request and parses the reply, going round
 * again on RemarshalException. For a local object it calls the servant directly between
 * _servant_preinvoke and _servant_postinvoke. On the remote path each reply stream is released in
 * a finally block.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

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
 *	Generated from IDL interface "BlockingReportSource"
 */

public class _BlockingReportSourceStub
	extends ObjectImpl
	implements BlockingReportSource
{
	/**
	 * The only repository id reported by _ids, returned without copying.
	 */
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAcr/BlockingReportSource:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

/**
 * Servant type passed to _servant_preinvoke on the local path.
 */
public static final java.lang.Class _ob_opsClass = BlockingReportSourceOperations.class;

	/**
	 * msgToPost, postFields and inOut.value are sent in that order; data is out-only, so its
	 * incoming value is never sent and is replaced from the reply.
	 */
	public void post(final int msgToPost, final java.lang.String postFields, final StringHolder inOut, final SeqOctetHolder data)
		throws oca_abuse
	{
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("post",true);
          $out.write_long(msgToPost);
          $out.write_string(postFields);
          $out.write_string(inOut.value);
          $in = _invoke($out);
          // Reply fields follow IDL parameter order, inOut before data; swapping these two reads
          // would misparse the stream.
          inOut.value = $in.read_string();
          data.value = SeqOctetHelper.read($in);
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
          // Only oca_abuse is declared for post; any other user exception id becomes UNKNOWN.
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          // $in is still null here when the request fails before a reply exists.
          _releaseReply($in);
        }
      }
      else
      {
        final ServantObject _so = _servant_preinvoke("post",_ob_opsClass);
        // On null the loop re-checks _is_local and tries again, possibly over the remote path.
        if(_so==null)
          continue;
        final BlockingReportSourceOperations _self = (BlockingReportSourceOperations) _so.servant;
        try
        {
          _self.post(msgToPost,postFields,inOut,data);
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
          // free declares no user exceptions, so any ApplicationException id is reported as
          // UNKNOWN.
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
          ((BlockingReportSourceOperations) _so.servant).free();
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
