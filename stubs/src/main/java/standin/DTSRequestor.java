package standin;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSReplyListener;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPOA;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuse;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.OctetSeqHelper;

/**
 * Stand-in for a report server's request service ("DTSRequestor"), which the management-server
 * stand-in hands out. It runs no reports; it answers from the request it gets:
 * <ul>
 * <li>request type 1: a ResultInfo whose code is the request's Options and whose object is the
 * request detail, as "text/xml";</li>
 * <li>request type 2: the Document text's UTF-8 bytes, as the binary MIME type;</li>
 * <li>request type 3: as type 1, after waiting Options milliseconds;</li>
 * <li>any other type: dts_request_abuse.</li>
 * </ul>
 * Security context and request detail arrive as XML whose UTF-8 bytes travel one char each; an
 * unreadable one is refused with dts_request_abuse.
 */
public class DTSRequestor extends DTSRequestPOA
{
    private static final String BINARY_MIME_TYPE = "application/octect-stream";

    public void DoRequestBlocking( int i, property[] props, SeqPropertyHolder reqResponse ) throws dts_request_abuse
    {
        Map<String, Any> request = new HashMap<>();
        for ( property prop : props )
            request.put( prop.name, prop.value );
        int type = request.get( "RequestType" ).extract_long();
        int options = request.get( "Options" ).extract_long();
        readObject( request.get( "SecurityContext" ) );
        IXMLSerializable detail = readObject( request.get( "RequestDetail" ) );
        if ( type == 2 )
        {
            reqResponse.value = reply( BINARY_MIME_TYPE,
                    request.get( "Document" ).extract_string().getBytes( StandardCharsets.UTF_8 ) );
            return;
        }
        if ( type == 3 )
            pause( options );
        else if ( type != 1 )
            throw new dts_request_abuse( "unknown request type " + type );
        ResultInfo result = new ResultInfo();
        result.setResultCode( options );
        result.setResultObj( detail );
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        try
        {
            new XMLObjectSerializer().save( result, xml );
        }
        catch ( Exception e )
        {
            throw new dts_request_abuse( e.toString() );
        }
        reqResponse.value = reply( "text/xml", xml.toByteArray() );
    }

    public void DoRequest( int i, property[] props, DTSReplyListener reqCallback )
    {
        throw new org.omg.CORBA.NO_IMPLEMENT();
    }

    public void free()
    {
    }

    private static IXMLSerializable readObject( Any text ) throws dts_request_abuse
    {
        if ( text == null )
            return null;
        byte[] utf8 = text.extract_string().getBytes( StandardCharsets.ISO_8859_1 );
        try
        {
            return ( IXMLSerializable ) new XMLObjectSerializer().load( new ByteArrayInputStream( utf8 ) );
        }
        catch ( Exception e )
        {
            throw new dts_request_abuse( "unreadable XML: " + e );
        }
    }

    private property[] reply( String mimeType, byte[] result )
    {
        return new property[] { new property( "AdapterVersion", longAny( 1 ) ),
                                new property( "MimeType", octets( mimeType.getBytes( StandardCharsets.ISO_8859_1 ) ) ),
                                new property( "ResultInfo", octets( result ) ) };
    }

    private Any longAny( int value )
    {
        Any any = _orb().create_any();
        any.insert_long( value );
        return any;
    }

    private Any octets( byte[] value )
    {
        Any any = _orb().create_any();
        OctetSeqHelper.insert( any, value );
        return any;
    }

    private static void pause( int millis )
    {
        try
        {
            Thread.sleep( millis );
        }
        catch ( InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }
    }
}
