package com.dranetor.sdk.occa.managedreports.ras.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import org.omg.CORBA.OctetSeqHelper;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
* This class is responsible for getting the result object on the client
* from server.
*/
abstract class RequestHelper
{
    //Class logging handle
    private static final ILogger LOG = LoggerManager.getLogger("com.dranetor.sdk.occa.managedreports.ras.internal.RequestHelper");

    /**
    * This method is responsible for getting the result object on the client
    * from the server in response to the client's previous post a request operation.
    * 
    * @param i_productLocale, the product locale which is used for retrieving the error messages
    * @param i_serverSpecForErrorMsg, the ServerSpec object which is used for error messages.
    * @param i_dataObj, the RequestData object which holds the serialized results
    * @param io_xmlObjectSerializer, the object serializer for deserializing the XML results, 
    *           the XMLObjectSerializer is not thread-safe, so we should pass it from the object 
    *           method caller and make sure the calls of this method are not parallel.
    * @return IXMLSerializable object deserialized from the result data.
    * @throws ReportSDKException if getting result object fails.
    */
    public static IXMLSerializable getResultObject(Locale i_productLocale, ServerSpec i_serverSpecForErrorMsg,
                                                    RequestData i_dataObj, XMLObjectSerializer io_xmlObjectSerializer)
                    throws ReportSDKException
    {
        Object resultObject = null;
        byte[] resultData = i_dataObj.m_Data;
        try
        {
            // An adapter version of -1 with no data marks a failure recorded by buildRequestData.
            // If the message is null or empty, nothing is thrown here, and the -1 version is
            // rejected further down as an invalid adapter version.
            if ((i_dataObj.m_AdapterVersion == -1)  // it means error happened.
                && resultData==null) 
            {
                String errorString = null;
                int errorCode = -2147467259;  //E_FAIL
                
                String msg = i_dataObj.message;
                if (msg != null && msg.length() > 0)
                {
                    // These two strings are the markers that buildRequestData sets, and the match
                    // ignores case. Any other non-empty message still throws, with E_FAIL and a
                    // null error string.
                    if (msg.compareToIgnoreCase("OutOfMemoryError") == 0)
                    {
                        errorString = SDKResourceManager.getString("Error_OutOfMemoryError", i_productLocale);
                        errorCode = -2147215361;
                    }
                    else if ((msg != null) && (msg.compareToIgnoreCase("UnknownError") == 0))
                    {
                        errorString = SDKResourceManager.getString("Error_UnknownError", i_productLocale);
                        errorCode = -2147215362;
                    }
                    // A ReportSDKException raised here passes through the outer catch unchanged.
                    ReportSDKException.throwReportSDKException("CRSDK00000839",errorCode,errorString);
                }
            }

            // Only adapter version 1 is understood. Every other value, including -1 with data
            // present, ends in the invalid-version error.
            if (i_dataObj.m_AdapterVersion == 1)
            {
                String mimeType = i_dataObj.m_MimeType;

                // This is an exact, case-sensitive match, so a MIME type that differs in case or
                // spelling falls to the invalid-MIME-type branch.
                if (mimeType != null && mimeType.equals("application/octect-stream"))
                {
                    if (resultData==null)
                    {
                        String errorString =  SDKResourceManager.getString("Error_Failed", i_productLocale);
    				    ReportSDKServerException.throwReportSDKServerException("CRSDK00000841", -2147467259,errorString);
                    }

                    resultObject = new ByteArray(resultData);
                    
                }
                else if (mimeType != null && mimeType.equals("text/xml"))
                {
                    // A null resultData makes this constructor throw NullPointerException before
                    // the inner try, so it surfaces through the outer catch as a server connection
                    // failure.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(resultData);

                    // The caller supplies the serializer and reuses it across calls, so it is
                    // reset before every load.
                    io_xmlObjectSerializer .reset();
                    try
                    {
                        // A ClassCastException from this cast is caught below like any load error
                        // and reported as a deserialization failure. The original exception is not
                        // kept.
                        resultObject = (IXMLSerializable)io_xmlObjectSerializer.load(inputStream);
                    }
					catch (Exception Ex)
                    {
                        String errorString = SDKResourceManager.getStringWithParams("Error_XMLDeserializationFailed", i_productLocale, null);
					    ReportSDKException.throwReportSDKException("CRSDK00001144", -2147217371,errorString );
                    }

                }
                else
                {
                    String errorString =  SDKResourceManager.getString("Error_InvalidMimeType", i_productLocale);
    			    ReportSDKServerException.throwReportSDKServerException("CRSDK00000842", -2147467259,errorString );
                }
            }
            else
            {
                String errorString =  SDKResourceManager.getString("Error_InvalidCommunicationAdapterVersion", i_productLocale);
			    ReportSDKServerException.throwReportSDKServerException("CRSDK00000843", -2147467259,errorString );
            }

        }
        catch (Exception ex)
        {
            // ReportSDKExceptions, such as those raised above, are rethrown as is, and everything
            // else is wrapped below.
            if (ex instanceof ReportSDKException)
                throw (ReportSDKException)ex;

            // The server name defaults to an empty string so the message can still be formatted
            // without a ServerSpec.
            Object[]param = {""};
            if (i_serverSpecForErrorMsg!=null)
                param[0] = i_serverSpecForErrorMsg.getName();
            String errorString = SDKResourceManager.getStringWithParams("Error_ConnectServerFailed",
                                                                        i_productLocale,
                                                                        param);
            // The underlying message is appended after " --- ", e.g. "<connect message> --- Read
            // timed out", and is skipped when null or empty.
            String msg = ex.getMessage();
			if (msg != null && msg.length() > 0)
            {
                errorString += " --- " + msg;
            }
            // The original exception is passed along as the cause.
            ReportSDKServerException.throwReportSDKServerException("CRSDK00000844", -2147467259,errorString, ex );
        }
        return (IXMLSerializable)resultObject;
    }

    /**
    * convert the serializable object to string 
    *
    * @param i_obj the object to be converted
    * @param io_xmlObjectSerializer, the object serializer for serializing the XML results
    *           the XMLObjectSerializer is not thread-safe, so we should pass it from the object 
    *           method caller and make sure the calls of this method are not parallel.
    * @return string content
    */
    public static String object2String(IXMLSerializable i_obj, XMLObjectSerializer io_xmlObjectSerializer) 
                        throws IOException
    {
        // A null object gives a null string.
        if (i_obj!=null)
        {
            byte[] data = object2ByteArray(i_obj, io_xmlObjectSerializer);
            int len = data.length;
            // Each byte yields exactly one char, so the byte count is the exact capacity.
            StringBuffer sb = new StringBuffer(len);
            for (int i=0; i<len; i++)
            {
                // Masking keeps each byte in 0..255 instead of sign-extending it, so byte -61
                // (0xC3) becomes U+00C3, not U+FFC3. Multi-byte UTF-8 sequences are never
                // combined, and each byte maps to its own char.
                sb.append((char)(data[i]&0x000000FF) ); 
            }
            return sb.toString();
        }
        else
            return null;
    }

    /**
    * convert the serializable object to byte array
    *
    * @param i_obj the object to be converted
    * @param io_xmlObjectSerializer, the object serializer for serializing the XML results.
    *           the XMLObjectSerializer is not thread-safe, so we should pass it from the object 
    *           method caller and make sure the calls of this method are not parallel.
    * @return byte array content
    */
    public static byte[] object2ByteArray(IXMLSerializable i_obj, XMLObjectSerializer io_xmlObjectSerializer)
                    throws IOException
    {
        // Stays null when i_obj is null.
        byte[] ret = null;
        if (i_obj!=null)
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reset clears state left from the serializer's previous use before saving.
            io_xmlObjectSerializer.reset();

            io_xmlObjectSerializer.save(i_obj, outputStream);
            ret = outputStream.toByteArray();
        }
        return ret;
    }

    /**
    * This method creates the RequestData object by parsing the property array
    * 
    * @param replyProperties, the properties holding the serialized results
    * @return RequestData object which is used in this domain layer
    */
    public static RequestData buildRequestData(property[] replyProperties) 
    {
        byte[] resultData = null;
        // Stays -1 if no AdapterVersion property arrives, and getResultObject then rejects the
        // data.
        int adapterVersion = -1;
        byte[] byteMimeType = null;
        String mimeType = null;
        RequestData result = null;
        try
        {
            // Properties may come in any order. Unknown names are ignored, and a repeated name
            // overwrites the earlier value. A null array throws here and is reported as
            // UnknownError.
            for (property prop : replyProperties)
            {    
                // extract_long throws if the value is not a CORBA long, and that is caught below.
                if (prop.name.equals("AdapterVersion"))
                    adapterVersion = prop.value.extract_long();
                else if (prop.name.equals("MimeType"))
                {
                    byteMimeType = any2ByteArray(prop);
                    StringBuffer mimeTypeBuffer = new StringBuffer();
                    // Decoded one byte per char with the same 0..255 mapping as object2String.
                    for (int j = 0; j < byteMimeType.length; j++)
                    {
                        mimeTypeBuffer.append((char) (0xFF & byteMimeType[j]));
                    } 
                    mimeType = mimeTypeBuffer.toString();   
                }
                else if (prop.name.equals("ResultInfo"))
                    resultData = any2ByteArray(prop);
            }
            result = new RequestData(adapterVersion, mimeType, resultData);
        }
        catch (Throwable t) 
        {
            // Version -1 with no data marks the failure, so getResultObject reports the marker
            // below even when the version had already been read.
            result = new RequestData(-1, mimeType, null);
            
            // These markers must match the strings getResultObject compares against, ignoring
            // case.
            if (t instanceof OutOfMemoryError)
            {
                result.message = new String("OutOfMemoryError");
            }
            else
            {
                result.message = new String("UnknownError");
            }
            
            // This is only logged at debug level, and the failure reaches the caller through the
            // message field.
            LOG.debug("Exception caught while processing request data", t);
        }
        return result;
    }
    
    /**
     * Reads the property value as a CORBA octet sequence. Any failure propagates to the Throwable
     * catch in buildRequestData.
     */
    private static byte[] any2ByteArray(property prop)
    {
        return OctetSeqHelper.extract(prop.value);
    }
}
