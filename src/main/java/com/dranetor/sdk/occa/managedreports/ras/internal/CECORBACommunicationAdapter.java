package com.dranetor.sdk.occa.managedreports.ras.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.proxy.remoteagent.ClientSDKOptions;
import com.dranetor.proxy.remoteagent.ICommunicationAdapter;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.SaveOption;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLObjectSerializer;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.xml.sax.Attributes;

/**
 * Class that implements the communication channel between a proxy instance and
 * its client agent.
 */
public class CECORBACommunicationAdapter implements ICommunicationAdapter,
        IXMLSerializable
{
    private static final ILogger LOG = LoggerManager
            .getLogger( "com.dranetor.sdk.occa.managedreports.ras.internal.CECORBACommunicationAdapter" );

    /**
     * Reference to the ORB
     */
    private ORB m_ORB = null;

    /**
     * Reference to the Request server
     */
    private DTSRequestOperations m_requestProxy = null;

    /**
     * Used to keep track of what message we are processing. This will return a
     * unique number at any time it is called
     */
    private int m_CORBARequestID = 0;

    /**
     * Object Serialier for XML marshalling of input parameters Initialized in
     * constructor
     */
    private XMLObjectSerializer m_XMLObjectSerializer = null;

    /** Product locale used to invoke the CORBA method */
    private Locale m_ProductLocale = Locale.getDefault();
    private Locale m_PreferredViewingLocale = Locale.getDefault();
    /** Time zone used to invoke the CORBA method */
    private TimeZone m_TimeZone = null;

    /** A string representing the login info */
    private String URI = null;
    private String logonToken = null;

    /**
     * Broker to connect to: APS, Cluster, Group used for constructing service
     * requests
     */
    private ServerSpec m_serverSpec = null;

    /**
     * Indicates no retries on a service request
     */
    private static final Map s_noRetries = new HashMap( 1 );

    static
    {
        // The map is static and shared by every adapter, and it is written only here.
        s_noRetries.put( "SERVICE_NO_RETRIES", Boolean.TRUE );
    }

    // XMLSerializable properties
    /* XMLSerializable tags */
    private static final String XML_TAG                         = "CrystalReports.CORBACommAdapter";
    private static final String XML_TAG_USERURL                 = "UserURL";
    private static final String XML_TAG_LOGONTOKEN              = "LogonToken";
    private static final String XML_TAG_NAME                    = "Name";
    private static final String XML_TAG_KIND                    = "Kind";
    private static final String XML_TAG_APS                     = "CMS";
    private static final String XML_TAG_CLUSTER                 = "Cluster";
    private static final String XML_TAG_GROUP                   = "Group";
    private static final String XML_TAG_GROUPMODE               = "GroupMode";
    private static final String XML_TAG_REPLACEALLOWED          = "ReplaceAllowed";
   

    /**
     * Default constructor
     */
    public CECORBACommunicationAdapter() throws ReportSDKException
    {
        this( null, null, null );
    }

    /**
     * Constructor: Plug into the CORBA ORB
     */
    public CECORBACommunicationAdapter( String serverName,
                                        ISecuritySession session,
                                        ServerSpec serverspec )
            throws ReportSDKException
    {
        // acquire ORB
        m_ORB = ORBHelper.getORB( m_ProductLocale );

        // Loads the client options whose m_CORBARequestTimeout feeds both the timeout policy in
        // getService and the timeout error message.
        ClientSDKOptions.readClientSDKOptions();


        // Save the session info
        if ( session != null )
        {
            URI = session.getUserURI();
            logonToken = session.getLogonToken();
        }

        // The spec may be null. connect, the error messages and getConnectionServerName all treat
        // a null spec as an empty server name.
        m_serverSpec = serverspec;

        // save options to the serializer
        m_XMLObjectSerializer = new XMLObjectSerializer();
        // These options apply to everything serialized through this serializer, including the
        // security context and request detail in sendCORBARequest. setTimeZone later changes the
        // same SaveOption.
        SaveOption saveOpt = m_XMLObjectSerializer.getSaveOption();
        saveOpt.setExcludeNullObjects( true );
        saveOpt.setSkipWritingIdenticalObject( true );
        saveOpt.setSaveAsLegacyCR( true );

    }

    /**
     * Connect to the server named in the argument. This should be called
     * immediately after the constructor is invoked to complete the construction
     * of the object. Failures to connect will be thrown.
     * 
     * @param serverName The name of the server to connect to. Currently, this
     *                argument is ignored
     */
    public void connect( String serverName ) throws ReportSDKException
    {
        // request() must not run before this succeeds, because m_requestProxy stays null until
        // here and sendCORBARequest dereferences it. URI, logon token and server spec may come
        // from the constructor or from readElement.
        try
        {
            // create the request
            IManagedService handler = ServiceMgrFactory
                    .getServiceMgr()
                    .getManagedService( "LB_ID",
                                        "DTSRequestor",
                                        m_serverSpec, URI, logonToken,
                                        new MyIHelperFactory() );
            // Passes the shared no-retries map. Together with isRecoverable refusing timeouts,
            // this keeps a slow request from being sent again.
            m_requestProxy = new _DTSRequestProxy( handler, s_noRetries );

        }

        catch ( OCAFrameworkException except )
        {
            // Same message shape as in request(): the server name, or an empty string without a
            // spec, with the exception detail appended only when it is non-empty.
            Object[] param = new Object[1];
            param[0] = "";
            if ( m_serverSpec != null )
                param[0] = m_serverSpec.getName();
            String errMsg = SDKResourceManager
                    .getStringWithParams( "Error_ConnectServerFailed",
                                          m_ProductLocale, param );
            String detail = except.getMessage( m_ProductLocale );
            if ( detail != null && detail.length() > 0 )
                errMsg += " - " + detail;

            ReportSDKServerException.throwReportSDKServerException(
                                                                   "CRSDK00000838",
                                                                   -2147217387,
                                                                   errMsg,
                                                                   except );
        }
    }

    /**
     * Informs the client agent that the proxy object is no longer being used.
     */
    public void free()
    {
        // An adapter already freed (finalize after an explicit free) has nothing left to release.
        if ( m_XMLObjectSerializer == null )
            return;
        // Release errors are logged and swallowed, so free() always goes on to clear the fields.
        // finalize therefore still reaches super.finalize.
        try
        {
            ORBHelper.releaseORB( m_ProductLocale );
        }
        catch (Exception ex)
        {
            LOG.error("[JLin] " + ex.getMessage(), ex);
        }
        // After free, getLocale and getPreferredViewingLocale return null, and request() cannot be
        // used because the proxy and serializer are gone.
        m_ProductLocale = null;
        m_PreferredViewingLocale = null;
        m_requestProxy = null;
        m_XMLObjectSerializer = null;

    }

    /**
     * Gets a unique number to identify the CORBA request
     * 
     * @return CORBA request id
     */
    private synchronized int getCORBARequestID()
    {
        // Synchronized so two threads never receive the same ID. The first ID is 1, and after
        // 2147483647 requests the int increment wraps to -2147483648.
        m_CORBARequestID++;
        return m_CORBARequestID;
    } // end getCORBARequestID()

    /**
     * Locale of the product
     * 
     * @return product locale
     */
    public Locale getLocale()
    {
        return m_ProductLocale;
    }

    /**
     * Gets the product locale for the CE SDK.
     * 
     * @return The product locale.
     */
    public Locale getProductLocale()
    {
        return m_ProductLocale;
    }

    /**
     * Gets the preferred viewing locale for the CE SDK.
     * @return The preferred viewing locale.
     */
    public Locale getPreferredViewingLocale() {
        return m_PreferredViewingLocale;
    }


    /**
     * TimeZone of the product
     * 
     * @return product TimeZone
     */
    public TimeZone getTimeZone()
    {
        return m_TimeZone;
    }

    /**
     * @return Whether the client and server are in the same process (local)
     *         relationship. false always for CE
     */
    public boolean isInSameProcess()
    {
        return false;
    }

    /**
     * @return Whether the client is over the web relationship.
     */
    public boolean isOverTheWeb()
    {
        return false;
    }

    /**
     * This method sends the given request to the server specified in the
     * constructor and returns the an instance of ResultInfo object
     * 
     * @param requestID The type of the request
     * @param options Flags which may be especially important
     * @param agentID Identifies the client agent on the server that should
     *                answer the request
     * @param securityContext The security context within which the operation
     *                should be executed
     * @param requestDetail XMLSerializable object defining the details of the
     *                request to be invoke
     * 
     * @return ResultInfo holding the result of the request
     */
    public synchronized ResultInfo request( int requestID,
                                            int options,
                                            String agentID,
                                            ISecurityContext securityContext,
                                            IXMLSerializable requestDetail )
            throws ReportSDKException
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "enter CECORBACommunicationAdapter.request()" );
        }

        // Each call takes a fresh ID before sending, including calls that later fail, so the count
        // logged in finalize is the number of IDs issued.
        int newCORBARequestID = getCORBARequestID();

        // CORBA strings cannot be null, so a missing agent ID is sent as an empty Document value.
        String docID = agentID;
        if ( agentID == null )
        {
            docID = "";
        }

        try
        {

            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "sendCORBARequest - CORBARequestID: "
                                + newCORBARequestID + "   RequestID: "
                                + requestID );
            }
            // Send the request and get the response
            // NOTE: DoRequestBlocking is a synchronous Corba call
            RequestData data = sendCORBARequest( newCORBARequestID,
                                                 requestID,
                                                 options,
                                                 docID,
                                                 securityContext,
                                                 requestDetail );

            // Get the XML Object representing the response
            IXMLSerializable xmlObject = RequestHelper
                    .getResultObject(
                                      m_ProductLocale,
                                      m_serverSpec,
                                      data,
                                      m_XMLObjectSerializer );

            // Check to make sure the returned object is a ResultInfo Object.
            // If not, then, create the ResultInfo object and place object
            // inside result and return it.
            ResultInfo result = null;
            // A null result object is turned into a ResultInfo carrying a failure code, so callers
            // never receive null from a completed call.
            if ( xmlObject == null )
            {
                result = new ResultInfo();
                result.setResultCode( -2147467259 );
            }
            else
            {
                // A bare result object is wrapped in a ResultInfo with code 0, so callers always
                // receive a ResultInfo.
                if ( !( xmlObject instanceof ResultInfo ) )
                {
                    result = new ResultInfo();
                    result.setResultObj(xmlObject);
                    result.setResultCode( 0 );
                }
                else
                {
                    result = ( ResultInfo ) xmlObject;
                }
            }

            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "exit CECORBACommunicationAdapter.request()" );
            }
            return result;
        }

        catch ( dts_request_abuse requestEx )
        {
            LOG.error( "CECORBACommunicationAdapter.request() DTSRequestPackage.dts_request_abuse exception - "
                            + requestEx.getMessage() );
            String errorString = SDKResourceManager
                    .getString( "Error_DoRequestFailed",
                                m_ProductLocale );
            ReportSDKServerException
            .throwReportSDKServerException(
                                            "CRSDK00000846",
                                            -2147217387,
                                            errorString, requestEx );
        }

        catch ( Throwable ex )
        {
            // Reached for everything except dts_request_abuse, which is caught first. A
            // ReportSDKException keeps its own code, and every other throwable, runtime CORBA
            // exceptions included, is mapped to a connect failure naming the server.
            LOG.error( "CECORBACommunicationAdapter.request() Throwable - "
                            + ex.getMessage() );

            // If this is already a ReportSDKException, no need to create a new
            // exception
            if ( ex instanceof ReportSDKException )
            {
                throw ( ReportSDKException ) ex;
            }

            // Got exception (Any or whatever). Map it to a server failure.
            Object[] param = new Object[1];
            param[0] = "";
            // The server name stays empty when there is no server spec, keeping the message
            // parameter non-null.
            if ( m_serverSpec != null )
                param[0] = m_serverSpec.getName();
            String errorString = SDKResourceManager
                    .getStringWithParams( "Error_ConnectServerFailed",
                                          m_ProductLocale, param );
            String msg = ex.getMessage();
            if ( msg != null && msg.length() > 0 )
                errorString += " --- " + msg;
            ReportSDKServerException.throwReportSDKServerException(
                            "CRSDK00000847",
                            -2147217387, errorString, ex );

        }
        
        LOG.error( "CECORBACommunicationAdapter.request() about to return null - we should never get here!" );
        return null;
    }

    /**
     * Implementation that send a request to the CORBA server and returns the
     * RequestData object
     * 
     * @param CORBARequestID
     * @param requestID
     * @param options
     * @param agentID
     * @param securityContext
     * @param requestDetail
     * @return RequestData object containing the response
     * @throws dts_request_abuse
     * @throws ReportSDKException
     */
    protected RequestData sendCORBARequest( int CORBARequestID,
                                            int requestID,
                                            int options,
                                            String agentID,
                                            ISecurityContext securityContext,
                                            IXMLSerializable requestDetail )
            throws dts_request_abuse, IOException, ReportSDKException
    {
        // determine how many properties we need
        int numProperties = 6;
        // Start from four fixed properties plus two optional ones, and drop one count for each
        // optional argument that is null.
        if ( securityContext == null )
        {
            numProperties--;
        }
        if ( requestDetail == null )
        {
            numProperties--;
        }
        // Sized to exactly the properties that get filled, so no slot is left null. Slots 0 to 3
        // are always AdapterVersion, RequestType, Options and Document, followed by
        // SecurityContext and then RequestDetail when present. For example, a null security
        // context with a non-null detail gives 5 properties, with RequestDetail at index 4.
        property[] seqProperty = new property[numProperties];

        // create all expanded type parameters
        property adapterVersion = new property();
        // AdapterVersion is always 1, whatever the request.
        adapterVersion.name = "AdapterVersion";
        Any adapterVersionAny = m_ORB.create_any();
        adapterVersionAny.insert_long( 1 );
        adapterVersion.value = adapterVersionAny;
        seqProperty[0] = adapterVersion;

        property requestType = new property();
        requestType.name = "RequestType";
        Any requestTypeAny = m_ORB.create_any();
        requestTypeAny.insert_long( requestID );
        requestType.value = requestTypeAny;
        seqProperty[1] = requestType;

        property requestOptions = new property();
        requestOptions.name = "Options";
        Any optionsAny = m_ORB.create_any();
        optionsAny.insert_long( options );
        requestOptions.value = optionsAny;
        seqProperty[2] = requestOptions;

        property doc = new property();
        doc.name = "Document";
        Any docAny = m_ORB.create_any();
        docAny.insert_string( agentID );
        doc.value = docAny;
        seqProperty[3] = doc;

        // optionally add security context if caller specified one
        int numProp = 4;
        if ( securityContext != null )
        {
            property sec = new property();
            sec.name = "SecurityContext";
            Any secAny = m_ORB.create_any();
            // The security context must also implement IXMLSerializable. Otherwise the cast throws
            // ClassCastException, which request() reports as a server failure through its
            // Throwable handler.
            String securityXML = RequestHelper.object2String(
                            ( IXMLSerializable ) securityContext,
                            m_XMLObjectSerializer );
            secAny.insert_string( securityXML );
            sec.value = secAny;
            seqProperty[numProp] = sec;
            ++numProp;
        }

        // Optionally add request detail if it's specified
        if ( requestDetail != null )
        {
            property detail = new property();
            detail.name = "RequestDetail";
            Any detailAny = m_ORB.create_any();
            String detailRequestXML = RequestHelper.object2String(
                                                                   requestDetail,
                                                                   m_XMLObjectSerializer );
            detailAny.insert_string( detailRequestXML );
            detail.value = detailAny;
            // numProp is 4 here when no security context was added, and 5 otherwise.
            seqProperty[numProp] = detail;
        }

        // Now invoke the request call
        SeqPropertyHolder result = new SeqPropertyHolder();
        // Only these two CORBA exceptions are treated as a timeout. Any other CORBA system
        // exception propagates to request(), where it becomes a server failure.
        boolean requestTimedOut = false;
        try
        {
            // Blocks until the reply fills the holder. The deadline comes from the timeout policy
            // that MyIHelperFactory put on the object reference, and it shows up here as
            // NO_RESPONSE or TIMEOUT.
            m_requestProxy.DoRequestBlocking( CORBARequestID, seqProperty,
                                              result );
        }
        catch ( org.omg.CORBA.NO_RESPONSE nr )
        {
            requestTimedOut = true;
        }
        catch ( org.omg.CORBA.TIMEOUT nr )
        {
            requestTimedOut = true;
        }
        // respond to a timeout
        if ( requestTimedOut )
        {
            if ( LOG.isDebugEnabled() )
            {
                LOG
                        .debug( "CECORBACommunicationAdapter.request() request timed out" );
            }
            // The message reports the configured timeout value, not the time actually waited.
            Integer timeout = new Integer(
                            ClientSDKOptions.m_CORBARequestTimeout );
            Object[] param = new Object[1];
            param[0] = timeout;
            String errorString = SDKResourceManager
                    .getStringWithParams( "Error_RequestTimeout",
                                          m_ProductLocale, param );
            // Uses a different error code from the server-failure codes in request(). Because it
            // is a ReportSDKException, request() rethrows it unchanged instead of wrapping it.
            ReportSDKException.throwReportSDKException(
                                                        "CRSDK00000840",
                                                        -2147217385,
                                                        errorString );
            
        }

        // turn the PropertySeq back into a RequestData object
        return RequestHelper.buildRequestData( result.value );
    }

    /**
     * Sets product and preferred viewing locale for the request
     * 
     * @param locale
     */
    public void setLocale( Locale locale )
    {
        // Changes both locales, but the ORB stays the one obtained with the locale current at
        // construction.
        m_ProductLocale = locale;
        m_PreferredViewingLocale = locale;
    }

    /**
     * Sets product locale for the request
     * 
     * @param productLocale
     */
    public void setProductLocale( Locale productLocale )
    {
        m_ProductLocale = productLocale;
    }

    /**
     * Sets preferred viewing locale for the request
     * @param preferredViewingLocale
     */
    public void setPreferredViewingLocale( Locale preferredViewingLocale )
    {
        m_PreferredViewingLocale = preferredViewingLocale;
    }


    /**
     * Sets time zone for the request
     * 
     * @param timeZone
     */
    public void setTimeZone( TimeZone timeZone )
    {
        m_TimeZone = timeZone;
        // free() nulls the serializer, so after free only the field is updated.
        if ( m_XMLObjectSerializer != null )
        {
            SaveOption saveOpt = m_XMLObjectSerializer.getSaveOption();
            saveOpt.setTimeZone( m_TimeZone );
        }

    }

    /**
     * CORBACommunicationAdapter finalizer
     */
    protected void finalize() throws Throwable
    {
        // free runs inside try so super.finalize in the finally block runs even if logging or free
        // throws.
        try
        {
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "CECORBACommunicationAdapter.finalize() enter" );
                LOG
                        .debug( "CECORBACommunicationAdapter.finalize() total CORBA requests have been sent - "
                                        + m_CORBARequestID );
            }

            free();

            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "CECORBACommunicationAdapter.finalize() exit" );
            }
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Private Helper class to set the Timeout Any on the object reference of
     * the service, using the ORB instance of the service manager.
     */
    private static class MyIHelperFactory implements
            IManagedService.IHelperFactory
    {

        /**
         * Static nested class, so the helpers it makes hold no reference to an adapter instance.
         */
        public IManagedService.IStubHelper makeHelper()
        {

            return new AbstractStubHelper()
            {

                public Object narrow( org.omg.CORBA.Object object )
                {
                    return DTSRequestHelper.narrow( object );
                }

                public void release( Object object )
                {
                    ( ( DTSRequestOperations ) object ).free();
                }

                public boolean isStateful()
                {
                    return true;
                }

                /*
                 * Gets the service with the request timeout set on its
                 * object reference
                 */
                public org.omg.CORBA.Object getService(
                                                                                        String svc,
                                                                                        ServerSpec spec,
                                                                                        
                                                                                        String uri,
                                                                                        String token )
                        throws OCAFrameworkException
                {

                    org.omg.CORBA.Object service = ServiceMgrFactory
                            .getServiceMgr().getUnmanagedService( svc, spec, uri );

                    // Now create a timeout object and set the timeout int the
                    // Object Ref
                    org.omg.CORBA.ORB thisOrb = ServiceMgrFactory
                            .getServiceMgr().getORB();
                    // Uses the service manager's ORB rather than this adapter's m_ORB, because the
                    // policy is applied to a reference obtained from that manager.
                    org.omg.CORBA.Any timeOutAny = thisOrb
                            .create_any();
                    // The timeout is inserted as an unsigned long, so a negative option value is
                    // read on the wire as a large unsigned number.
                    int wait = ClientSDKOptions.m_CORBARequestTimeout;
                    timeOutAny.insert_ulong( wait );
                    try
                    {
                        // 1330577417: ORB-specific timeout policy type
                        org.omg.CORBA.Policy timeOutPolicy = thisOrb
                                .create_policy(
                                                1330577417,
                                                timeOutAny );
                        org.omg.CORBA.Policy[] policies = { timeOutPolicy };
                        // the timeout is set on the object, not the orb
                        return service
                                ._set_policy_override(
                                                      policies,
                                                      org.omg.CORBA.SetOverrideType.ADD_OVERRIDE );
                    }
                    catch ( org.omg.CORBA.PolicyError e )
                    {
                        // dont stop if unable to set the timout, use default
                        LOG.error( "MyIHelperFactory.getService() threw PolicyError", e);
                        return service;
                    }
                }

                // Timeouts are refused here so sendCORBARequest sees them directly and reports
                // Error_RequestTimeout.
                public boolean isRecoverable( Throwable t )
                {

                    // A CORBA request timeout is not retried; we don't try to
                    // reestablish the request.

                    if ( ( t instanceof org.omg.CORBA.NO_RESPONSE )
                            || ( t instanceof org.omg.CORBA.TIMEOUT ) )
                    {
                        return false;
                    }
                    return super.isRecoverable( t );
                }

            };

        }

    }

    public Object createMember( String eleName,
                                Attributes eleAttributes,
                                XMLSerializationContext context,
                                Map objState,
                                boolean[] bLoaded )
    {
        // Child elements are created by ClassFactory from their attributes, since saveContents
        // writes only text and int elements itself.
        return ClassFactory.createObject( eleAttributes, context, bLoaded );
    }

    public void endElement( String eleName, Map objState )
    {
        return;
    }

    public void readElement( String eleName,
                             String sVal,
                             Attributes eleAttributes,
                             Map objState )
    {
        // User URL and logon token are matched before the server spec is created. A document
        // carrying only those two tags therefore leaves m_serverSpec null, while any other element
        // name, even one not matched below, creates a blank ServerSpec.
        if ( eleName.equals( XML_TAG_USERURL ) )
        {
            URI = sVal;
            return;
        }
        if ( eleName.equals( XML_TAG_LOGONTOKEN ) )
        {
            logonToken = sVal;
            return;
        }
        
        if ( m_serverSpec == null )
        {
            m_serverSpec = new ServerSpec( "", "", "", "", false );
        }
        
        if ( eleName.equals( XML_TAG_NAME ) )
        {
            m_serverSpec.setName( sVal );
            return;
        }

        if ( eleName.equals( XML_TAG_KIND ) )
        {
            m_serverSpec.setKind( sVal );
            return;
        }

        if ( eleName.equals( XML_TAG_APS ) )
        {
            m_serverSpec.setAPS( sVal );
            return;
        }

        if ( eleName.equals( XML_TAG_CLUSTER ) )
        {
            m_serverSpec.setCluster( sVal );
            return;
        }

        if ( eleName.equals( XML_TAG_GROUP ) )
        {
            // Group and group mode are parsed as ints, matching the writeIntElement calls in
            // saveContents.
            m_serverSpec.setGroup( XMLConverter.getInt( sVal ) );
            return;
        }

        if ( eleName.equals( XML_TAG_GROUPMODE ) )
        {
            m_serverSpec.setGroupMode( XMLConverter.getInt( sVal ) );
            return;
        }
 
    }

    public void startElement( String eleName,
                              Map objState,
                              Attributes eleAttrs )
    {
        return;
    }

    public void save( XMLWriter writer, XMLSerializationContext context )
            throws IOException
    {
        String xmlType = 
            XMLConverter.getXMLFromClassName(getClass().getName());

        Properties attrs = 
            XMLSerializationHelper.getHeaderAttributes( xmlType );

        // Top-level form, with a fixed tag and header attributes for the class's XML type.
        writer.writeStartElement( XML_TAG, attrs );

        saveContents( writer, context );

        writer.writeEndElement( XML_TAG );
    }

    public void save( XMLWriter writer, String tagName, XMLSerializationContext context )
            throws IOException
    {
        // Nested form, written under the caller's tag name.
        writer.writeStartObjectElement( tagName, "2", this,
                                        context );
        saveContents( writer, context );
        writer.writeEndElement( tagName );
    }

    /**
     * The element names written here are the ones readElement matches, so renaming a tag constant
     * changes both directions.
     */
    public void saveContents( XMLWriter writer, XMLSerializationContext context )
            throws IOException
    {
       // Save UserURI, LogonToken and the server spec
        writer.writeTextElement( XML_TAG_USERURL, URI, null );
        writer.writeTextElement( XML_TAG_LOGONTOKEN, logonToken, null );
        
        // When there is no server spec, only the two login elements are written. Reading that back
        // through readElement keeps m_serverSpec null, so a round trip preserves the missing spec.
        if ( m_serverSpec != null )
        {
            writer.writeTextElement( XML_TAG_NAME, m_serverSpec.getName(), null );
            writer.writeTextElement( XML_TAG_KIND, m_serverSpec.getKind(), null );
            writer.writeTextElement( XML_TAG_APS, m_serverSpec.getAPS(), null );
            writer.writeTextElement( XML_TAG_CLUSTER, m_serverSpec.getCluster(), null );
            writer.writeIntElement( XML_TAG_GROUP, m_serverSpec.getGroup(), null );
            writer.writeIntElement( XML_TAG_GROUPMODE, m_serverSpec.getGroupMode(), null );
        }
    }

    /**
     * Return the server name that this proxy is connected to
     * @return the server name, or an empty string if there is no server spec
     */
    public String getConnectionServerName()
    {
        String serverName = "";
        if ( m_serverSpec != null )
            serverName = m_serverSpec.getName();
        return serverName;
    }

    public <T> T getInternal( Class<T> internal )
    {
        return null;
    }

    public <T> T getInternal( String name, Class<T> internal )
    {
        return null;
    }
}
