/*
 * Client stub for the blocking report source repository, serving each call either over the wire or
 * straight to a servant in the same ORB. Each method loops: when the stub is not local it marshals
 * the arguments, invokes and unmarshals the reply into holders or a return value. When local, it
 * gets a servant from _servant_preinvoke, calls it directly and releases it in finally. A
 * RemarshalException or a null servant restarts the loop. User exceptions in remote replies go
 * through abuse(), which yields oca_abuse or throws UNKNOWN.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 *	Generated from IDL interface "BlockingReportSourceRepository"
 */

public class _BlockingReportSourceRepositoryStub
	extends ObjectImpl
	implements BlockingReportSourceRepository
{
	/**
	 * Lists the derived id and its base, since a BlockingReportSourceRepository is also a
	 * ReportSourceRepository.
	 */
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAcr/BlockingReportSourceRepository:1.0",
		"IDL:OCA/OCAcr/ReportSourceRepository:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

/**
 * The Operations class passed to _servant_preinvoke, naming the type the local servant must
 * implement for the casts below.
 */
public static final java.lang.Class _ob_opsClass = BlockingReportSourceRepositoryOperations.class;

	public void getBlockingReportSource(final java.lang.String localeInfo, final BlockingReportSourceHolder blockingReportSource)
		throws oca_abuse
	{
    while(true)
    {
      // _is_local is asked again on every pass of the loop, so a retry can take either path.
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("getBlockingReportSource",true);
          $out.write_string(localeInfo);
          $in = _invoke($out);
          // The returned reference is read through BlockingReportSourceHelper.read, which wraps it
          // in a stub without an _is_a check.
          blockingReportSource.value = BlockingReportSourceHelper.read($in);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          $in = $ex.getInputStream();
          // abuse returns an oca_abuse for this line to throw, or throws UNKNOWN itself for any
          // other id.
          throw abuse($ex.getId(), $in);
        }
        finally
        {
          // The reply is released on every remote path, with $in null if no reply came back.
          _releaseReply($in);
        }
      }
      else
      {
        final ServantObject _so = _servant_preinvoke("getBlockingReportSource",_ob_opsClass);
        // A null servant means the local call cannot go ahead; the loop goes round and checks
        // _is_local again.
        if(_so==null)
          continue;
        try
        {
          ((BlockingReportSourceRepositoryOperations) _so.servant).getBlockingReportSource(localeInfo,blockingReportSource);
        }
        finally
        {
          // postinvoke runs even when the servant throws, pairing each preinvoke that returned a
          // servant.
          _servant_postinvoke(_so);
        }
        return;
      }
    }
	}

	public void getReportSource(final java.lang.String localeInfo, final IntHolder version, final ReportSourceHolder reportSource)
		throws oca_abuse
	{
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("getReportSource",true);
          $out.write_string(localeInfo);
          $in = _invoke($out);
          // The reply holds the version before the reference, and reading in this order fills both
          // holders from the one stream.
          version.value = $in.read_long();
          reportSource.value = ReportSourceHelper.read($in);
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          $in = $ex.getInputStream();
          throw abuse($ex.getId(), $in);
        }
        finally
        {
          _releaseReply($in);
        }
      }
      else
      {
        // Local calls pass the caller's holders straight to the servant, which fills them itself.
        final ServantObject _so = _servant_preinvoke("getReportSource",_ob_opsClass);
        if(_so==null)
          continue;
        try
        {
          ((BlockingReportSourceRepositoryOperations) _so.servant).getReportSource(localeInfo,version,reportSource);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
        return;
      }
    }
	}

	public ReportSource getOpenReportSource(final int reportSourceID)
		throws oca_abuse
	{
    while(true)
    {
      if(!this._is_local())
      {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("getOpenReportSource",true);
          // The id goes out as a 32-bit CORBA long.
          $out.write_long(reportSourceID);
          $in = _invoke($out);
          return ReportSourceHelper.read($in);
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          $in = $ex.getInputStream();
          throw abuse($ex.getId(), $in);
        }
        finally
        {
          _releaseReply($in);
        }
      }
      else
      {
        final ServantObject _so = _servant_preinvoke("getOpenReportSource",_ob_opsClass);
        if(_so==null)
          continue;
        try
        {
          // The servant's result is returned directly, and postinvoke still runs in finally before
          // the method exits.
          return ((BlockingReportSourceRepositoryOperations) _so.servant).getOpenReportSource(reportSourceID);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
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
          // free declares no user exception, so any id is reported as UNKNOWN without calling
          // abuse.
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
          ((BlockingReportSourceRepositoryOperations) _so.servant).free();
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
	 * oca_abuse is the only user exception these operations declare; any other id becomes UNKNOWN.
	 */
	private static oca_abuse abuse(final String _id, final InputStream $in)
	{
		// The comparison is on the repository id; on a match the stream is read into a new
		// oca_abuse for the caller to throw.
		if(_id.equals(oca_abuseHelper.id()))
			return oca_abuseHelper.read($in);
		throw new UNKNOWN("Unexpected User Exception: "+_id);
	}
}
