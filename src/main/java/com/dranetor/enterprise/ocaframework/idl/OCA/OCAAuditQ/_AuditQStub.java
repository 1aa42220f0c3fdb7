/*
 * Client stub for the three audit queries, all of them remote. Each method builds a request,
 * writes its inputs in declaration order, invokes it and fills the results and errString holders
 * from the reply, in that order. A RemarshalException repeats the whole request. Because the
 * operations declare no user exceptions, any ApplicationException becomes UNKNOWN carrying its id.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ;

import org.omg.CORBA.StringHolder;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 *	Generated from IDL interface "AuditQ" (remote calls only: the service lives in the management server's ORB)
 */

public class _AuditQStub
	extends ObjectImpl
	implements AuditQ
{
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAAuditQ/AuditQ:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

	public void numActiveReports(final String startDate, final String endDate, final StringHolder results, final StringHolder errString)
	{
    // The loop repeats only after a RemarshalException, and the holders are set only once a reply
    // has been read.
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("numActiveReports",true);
          $out.write_string(startDate);
          $out.write_string(endDate);
          $in = _invoke($out);
          // Reply fields arrive in the order of the IDL out parameters, results first and then
          // errString; reading them the other way round would swap the two strings.
          results.value = $in.read_string();
          errString.value = $in.read_string();
          return;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          // numActiveReports declares no user exception, so any id reported here is unexpected.
          throw new UNKNOWN("Unexpected User Exception: "+$ex.getId());
        }
        finally
        {
          // Released on every path; $in is null when no reply was obtained.
          _releaseReply($in);
        }
    }
	}

	public void topNActiveReports(final int N, final String startDate, final String endDate, final String reportType, final StringHolder results, final StringHolder errString)
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("topNActiveReports",true);
          // N goes out as a 32-bit CORBA long, ahead of the three strings.
          $out.write_long(N);
          $out.write_string(startDate);
          $out.write_string(endDate);
          $out.write_string(reportType);
          $in = _invoke($out);
          results.value = $in.read_string();
          errString.value = $in.read_string();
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
	}

	public void topNReportsCreatedByType(final String[] reports, final String startDate, final String endDate, final String sorting, final StringHolder results, final StringHolder errString)
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("topNReportsCreatedByType",true);
          // The report names go as a string sequence, a length followed by each string, before the
          // dates and the sorting order.
          StringSeqHelper.write($out, reports);
          $out.write_string(startDate);
          $out.write_string(endDate);
          $out.write_string(sorting);
          $in = _invoke($out);
          results.value = $in.read_string();
          errString.value = $in.read_string();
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
	}
}
