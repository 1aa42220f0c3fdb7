/*
 * Runs audit queries against a remote service and turns the XML text it returns into
 * AuditInfoObject rows. The constructor obtains a managed service named AuditQueryService through
 * the framework's service manager and wraps it in an _AuditQProxy. Each public query checks both
 * date strings, then calls the proxy with two StringHolder out parameters. A non-empty error
 * holder is copied to the caller's buffer; otherwise the result text is parsed and rows are
 * appended to the caller's list. XML parse failures are only logged and leave err untouched.
 */
package com.dranetor.sdk.occa.auditq.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ.AuditQHelper;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.auditq.IAuditQuery;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.StringHolder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

public class AuditQuery implements IAuditQuery
{
    private static final ILogger LOG = LoggerManager.getLogger("com.dranetor.sdk.occa.auditq.internal.AuditQuery");
    private ISecuritySession m_secSession;
    private _AuditQProxy m_stub;
    private IManagedService m_handler;

    
    private static final IManagedService.IHelperFactory s_helperFactory = new AuditQueryHelperFactory();
    /**
     * Gives the framework a StubHelper that converts a raw CORBA object reference to the AuditQ
     * type and does nothing on release.
     */
    private static class AuditQueryHelperFactory implements IManagedService.IHelperFactory
    {

        public IManagedService.IStubHelper makeHelper()
        {
            return new StubHelper();
        }

        private static class StubHelper extends AbstractStubHelper
        {
            public Object narrow(org.omg.CORBA.Object object)
            {
                // A BAD_PARAM from the first narrow attempt leads to a second identical attempt,
                // and one from the second to a third; a BAD_PARAM from the third reaches the
                // caller.
                try {
                    return AuditQHelper.narrow(object);
                }
                catch(BAD_PARAM ex) {
                    try {
                        return AuditQHelper.narrow(object);
                    }
                    catch(BAD_PARAM ex1) {
                    	return AuditQHelper.narrow(object);
                    }
                }
            }

            public void release(Object obj)
            {
            }
        }
    }
    
    /**
     * Package-private. The ServerSpec gets the server name, the fixed kind aps and the session's
     * APS and cluster names. An OCAFrameworkException is logged and rethrown as a mapped
     * SDKException, so no half-built object is returned.
     */
    AuditQuery(String svr, ISecuritySession session) throws SDKException
    {
        try
        {
            m_secSession = session;
        	m_handler = ServiceMgrFactory.getServiceMgr().getManagedService("NO_ID", "AuditQueryService", new ServerSpec(svr, "aps", session.getAPSName(), session.getClusterName()), session.getUserURI(), session.getLogonToken(), s_helperFactory);
            LOG.assertNotNull(m_handler, "m_handler is null.");
            m_stub = new _AuditQProxy(m_handler);
        }
        catch (OCAFrameworkException e)
        {
            LOG.warn("server=" + svr + ",session=" + session, e);
            throw SDKException.map(e);
        }
    }

    public void numActiveReports(String startDate, String endDate, ArrayList<AuditInfoObject> infoobjs, StringBuffer err)
    {
        // Because || short-circuits, an invalid start date ends the check, so err receives at most
        // one date message and the remote call is skipped.
        if (!validDate(startDate, err) || !validDate(endDate, err))
            return;
        
        StringHolder results = new StringHolder();
        StringHolder errString = new StringHolder();
        m_stub.numActiveReports(startDate, endDate, results, errString);
        // Only a non-null, non-empty error string counts as failure; then the result holder is
        // ignored and infoobjs is left unchanged.
        if ((errString.value != null) && (errString.value.length() > 0))
        {
            err.append(errString.value);
            return;
        }
        parseResult(results.value, infoobjs);
    }

    public void topNActiveReports(int N, String startDate, String endDate, String reportType, ArrayList<AuditInfoObject> infoobjs, StringBuffer err)
    {
        if (!validDate(startDate, err) || !validDate(endDate, err))
            return;
        
        StringHolder results = new StringHolder();
        StringHolder errString = new StringHolder();
        m_stub.topNActiveReports(N, startDate, endDate, reportType, results, errString);
        if ((errString.value != null) && (errString.value.length() > 0))
        {
            err.append(errString.value);
            return;
        }
        parseResult(results.value, infoobjs);
    }

    public void topNReportsCreatedByType(String[] reports, String startDate, String endDate, String sorting, ArrayList<AuditInfoObject> infoobjs, StringBuffer err)
    {
        if (!validDate(startDate, err) || !validDate(endDate, err))
            return;
        
        StringHolder results = new StringHolder();
        StringHolder errString = new StringHolder();
        m_stub.topNReportsCreatedByType(reports, startDate, endDate, sorting, results, errString);
        if ((errString.value != null) && (errString.value.length() > 0))
        {
            err.append(errString.value);
            return;
        }
        parseResult(results.value, infoobjs);
    }
    
    /**
     * Returns true only for a non-empty string that parses as MM/dd/yyyy HH:mm:ss; otherwise it
     * appends the parser's message, or a fixed text for null or empty input, to err.
     */
    private boolean validDate(String date, StringBuffer err)
    {
        if (date != null && date.length() > 0)
        {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                // Strict parsing rejects out-of-range fields such as month 13 or minute 61 instead
                // of rolling them into the next unit.
                dateFormat.setLenient(false);
                // parse(String) reads from the start and does not need to consume the whole
                // string, so text after a valid seconds field still passes.
                dateFormat.parse(date);
            }
            catch (ParseException e1) {
                err.append(e1.getMessage());
                return false;
            }
            return true;
        }
        else
        {
            err.append("Date cannot be null or empty.");
            return false;
        }
    }
    
    private void parseResult(String xml, ArrayList<AuditInfoObject> infoobjs)
    {
        try
        {
            if (xml != null && xml.length() > 0)
            {
                AuditInfoObject infoObj = null;
                String attrName = null;
                XMLInputFactory factory = XMLInputFactory.newInstance();
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                // A value that holds an entity arrives as one piece, not cut at the entity.
                factory.setProperty(XMLInputFactory.IS_COALESCING, true);
                InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                XMLEventReader reader = factory.createXMLEventReader(stream);
                while(reader.hasNext())
                {
                  // Expects rows of results, each holding a name and then a value; for example,
                  // row, result, name ObjectName, value Sales gives an AuditInfoObject whose
                  // getName returns Sales.
                  XMLEvent event = (XMLEvent) reader.next();
                  if (event.isStartElement())
                  {
                      String nodeName = event.asStartElement().getName().getLocalPart();
                      if ( nodeName.equals("row") )
                      {
                          infoObj = new AuditInfoObject();
                          continue;
                      }
                      if ( nodeName.equals("result") )
                      {
                          // Clears the pending key at each result, so a value that has no name of
                          // its own is stored under a null key, not under the previous result's
                          // name.
                          attrName = null;
                          continue;
                      }
                      if ( nodeName.equals("name") )
                      {
                          // Takes the very next event as the key text; if the name element is
                          // empty, that event is its end tag and the key stays null.
                          event = (XMLEvent) reader.next();
                          if (event.isCharacters())
                              attrName = event.asCharacters().getData();
                          continue;
                      }
                      if ( nodeName.equals("value") )
                      {
                        // An empty value element yields its end tag here, so the property is
                        // stored as an empty string rather than left missing.
                        event = (XMLEvent) reader.next();
                        if (event.isCharacters())
                            infoObj.addProperties(attrName, event.asCharacters().getData());
                        else
                            infoObj.addProperties(attrName, "");
                        continue;
                      }
                  }
                  else if (event.isEndElement())
                  {
                      String nodeName = event.asEndElement().getName().getLocalPart();
                      if ( nodeName.equals("row") )
                      {
                          // An object is added only at its row's end tag, so a row cut off by a
                          // parse error is dropped, while complete rows added earlier stay in the
                          // list.
                          infoobjs.add(infoObj);
                      }
                  }
                }
            }
        }
        catch (XMLStreamException e)
        {
            LOG.warn("XML Parsing error");
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.warn("Encoding type not supported");
        }
    }
}
