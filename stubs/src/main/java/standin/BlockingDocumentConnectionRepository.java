package standin;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionHelper;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionHolder;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionPOA;
import com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryPOA;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a document server's "BlockingDocumentConnectionRepository" service. Each
 * getBlockingDocumentConnection opens one connection servant on the document it is given; the
 * connection's post answers from what it is given: the reply wire object names the opening request,
 * the posted message and the number of bytes posted, the content type is the posted document type,
 * and the document sent back is the one the connection holds. free releases the connection.
 */
public class BlockingDocumentConnectionRepository extends BlockingDocumentConnectionRepositoryPOA
{
    private final POA m_poa;

    public BlockingDocumentConnectionRepository(POA poa)
    {
        m_poa = poa;
    }

    public void getBlockingDocumentConnection(String request, byte[] document, BlockingDocumentConnectionHolder b_c)
        throws oca_abuse
    {
        try
        {
            b_c.value = BlockingDocumentConnectionHelper.narrow(m_poa.servant_to_reference(new Connection(request, document)));
        }
        catch (UserException e)
        {
            throw new oca_abuse(e.toString());
        }
    }

    public void free()
    {
    }

    private class Connection extends BlockingDocumentConnectionPOA
    {
        private final String m_request;
        private final byte[] m_document;

        Connection(String request, byte[] document)
        {
            m_request = request;
            m_document = document;
        }

        public void post(String message, String documentType, byte[] buffer, StringHolder war,
                         StringHolder contentType, SeqOctetHolder documentOut)
        {
            war.value = "Request=" + URLEncoder.encode(m_request, StandardCharsets.UTF_8)
                + "&Message=" + URLEncoder.encode(message, StandardCharsets.UTF_8) + "&Received=" + buffer.length;
            contentType.value = documentType;
            documentOut.value = m_document;
        }

        public void free()
        {
            try
            {
                m_poa.deactivate_object(m_poa.servant_to_id(this));
            }
            catch (UserException e)
            {
                throw new org.omg.CORBA.OBJECT_NOT_EXIST(e.toString());
            }
        }
    }
}
