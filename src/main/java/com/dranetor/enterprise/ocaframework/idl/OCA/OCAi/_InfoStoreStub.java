/*
 * Proxy for InfoStore whose nine operations all follow one pattern: open a request that expects a
 * reply, write the in parameters in IDL order, invoke it, then read the result and any out
 * parameter from the reply. A RemarshalException sends the loop round to rebuild and resend the
 * whole request. A user exception whose id matches oca_abuse is read from the exception's stream
 * and thrown as oca_abuse; any other id becomes UNKNOWN. Each reply stream is handed back to the
 * ORB in a finally block. Object lists travel through SeqObjectsHelper and file bytes through
 * SeqOctetHelper.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 *	Generated from IDL interface "InfoStore" (remote calls only: the service lives in another ORB)
 */

public class _InfoStoreStub
	extends ObjectImpl
	implements InfoStore
{
	/**
	 * Repository id reported by _ids; the array is returned without copying.
	 */
	private static final String[] _ids_list =
	{
		"IDL:OCA/OCAi/InfoStore:1.0"
	};

	public String[] _ids()
	{
	 return _ids_list;
	}

	/**
	 * Only the query text is sent; total is an out parameter, so its incoming value is ignored and
	 * replaced from the reply.
	 */
	public property[][] query(final java.lang.String query, final org.omg.CORBA.IntHolder total)
		throws oca_abuse
	{
    while(true)
    {
        // $in stays null until _invoke returns a reply, and the finally block releases whatever it
        // holds at that point.
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("query",true);
          // write_wstring rather than write_string, since the IDL parameter is a wstring.
          $out.write_wstring(query);
          $in = _invoke($out);
          // The return value precedes out parameters in the reply, so the object list must be read
          // before total.
          final property[][] $result = SeqObjectsHelper.read($in);
          total.value = $in.read_long();
          return $result;
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          // The id comparison is exact string equality, so any other id, including one with a
          // different version suffix, becomes UNKNOWN.
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * Arguments go out as objects, then atomic, then renamePattern, matching the IDL parameter
	 * order.
	 */
	public property[][] commit(final property[][] objects, final boolean atomic, final java.lang.String renamePattern)
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("commit",true);
          SeqObjectsHelper.write($out, objects);
          $out.write_boolean(atomic);
          $out.write_wstring(renamePattern);
          $in = _invoke($out);
          // Returning from inside try still runs the finally block, so the reply is released only
          // after the result is fully read.
          return SeqObjectsHelper.read($in);
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * Same marshalling as commit without the flag and pattern; the reply is read as a SeqObjects
	 * list.
	 */
	public property[][] importObjects(final property[][] objects)
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("importObjects",true);
          SeqObjectsHelper.write($out, objects);
          $in = _invoke($out);
          return SeqObjectsHelper.read($in);
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * schedule, sendTo, deliverToInbox and deleteNow differ only in operation name: each sends the
	 * object list and reads nothing from the reply unless oca_abuse is raised.
	 */
	public void schedule(final property[][] objects)
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("schedule",true);
          SeqObjectsHelper.write($out, objects);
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
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * Identical to schedule apart from the operation name "sendTo" that _request puts on the wire.
	 */
	public void sendTo(final property[][] objects)
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("sendTo",true);
          SeqObjectsHelper.write($out, objects);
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
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * Identical to schedule apart from the operation name "deliverToInbox".
	 */
	public void deliverToInbox(final property[][] objects)
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("deliverToInbox",true);
          SeqObjectsHelper.write($out, objects);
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
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * Identical to schedule apart from the operation name "deleteNow".
	 */
	public void deleteNow(final property[][] objects)
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("deleteNow",true);
          SeqObjectsHelper.write($out, objects);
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
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * No arguments are sent; the reply holds a single IDL long, read with read_long into a Java
	 * int.
	 */
	public int getSessionFolderID()
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("getSessionFolderID",true);
          $in = _invoke($out);
          return $in.read_long();
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}

	/**
	 * Sends id, name as a wstring, offset and size in that order. The reply is a SeqOctet, decoded
	 * as a ulong length and then that many bytes. readFile(7, "a", 0, 4096) therefore returns an
	 * array whose length comes from the reply, not from size.
	 */
	public byte[] readFile(final int id, final java.lang.String name, final int offset, final int size)
		throws oca_abuse
	{
    while(true)
    {
        InputStream $in = null;
        try
        {
          final OutputStream $out = _request("readFile",true);
          $out.write_long(id);
          $out.write_wstring(name);
          $out.write_long(offset);
          $out.write_long(size);
          $in = _invoke($out);
          return SeqOctetHelper.read($in);
        }
        catch(final RemarshalException remarshal)
        {
          // retry the request
        }
        catch(final ApplicationException  $ex)
        {
          final String _id = $ex.getId();
          $in = $ex.getInputStream();
          if(_id.equals(oca_abuseHelper.id()))
            throw oca_abuseHelper.read($in);
          else
            throw new UNKNOWN("Unexpected User Exception: "+_id);
        }
        finally
        {
          _releaseReply($in);
        }
    }
	}
}
