package standin;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourcePOA;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceRepositoryPOA;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSource;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSourceHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSourceHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSourcePOA;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the report server's "BlockingReportSourceRepository" service of the management-server
 * stand-in. It is plain: a report source keeps only the locale it was opened in and answers a post from the
 * fields it is given. getReportSource answers, as the version, the number under which getOpenReportSource
 * finds that report source again; an unknown number is an oca_abuse. free releases every report source the
 * repository opened.
 */
public class ReportSourceRepositoryService extends BlockingReportSourceRepositoryPOA
{
    private final POA m_poa;
    private final Map<Integer, ReportSource> m_open = new HashMap<>();
    private final List<Servant> m_made = new ArrayList<>();

    public ReportSourceRepositoryService(POA poa)
    {
        m_poa = poa;
    }

    public synchronized void getBlockingReportSource(String localeInfo, BlockingReportSourceHolder source)
    {
        source.value = BlockingReportSourceHelper.narrow(activate(new Source(localeInfo)));
    }

    public synchronized void getReportSource(String localeInfo, IntHolder version, ReportSourceHolder source)
    {
        version.value = m_open.size() + 1;
        source.value = ReportSourceHelper.narrow(activate(new ReportSourcePOA()
        {
        }));
        m_open.put(version.value, source.value);
    }

    public synchronized ReportSource getOpenReportSource(int reportSourceID) throws oca_abuse
    {
        ReportSource source = m_open.get(reportSourceID);
        if (source == null)
            throw new oca_abuse("no open report source " + reportSourceID);
        return source;
    }

    public synchronized void free()
    {
        for (Servant s : m_made)
            deactivate(s);
        m_made.clear();
        m_open.clear();
    }

    private org.omg.CORBA.Object activate(Servant s)
    {
        try
        {
            m_made.add(s);
            return m_poa.servant_to_reference(s);
        }
        catch (Exception e)
        {
            throw new org.omg.CORBA.INTERNAL(e.toString());
        }
    }

    private void deactivate(Servant s)
    {
        try
        {
            m_poa.deactivate_object(m_poa.servant_to_id(s));
        }
        catch (Exception e)
        {
            // already freed on its own
        }
    }

    /**
     * A report source: a post answers with the message, the locale and the fields, and hands the fields back
     * as the data.
     */
    private class Source extends BlockingReportSourcePOA
    {
        private final String m_locale;

        Source(String locale)
        {
            m_locale = locale;
        }

        public void post(int msgToPost, String postFields, StringHolder inOut, SeqOctetHolder data)
        {
            inOut.value = msgToPost + " " + m_locale + " " + postFields + " " + inOut.value;
            data.value = postFields.getBytes(StandardCharsets.UTF_8);
        }

        public void free()
        {
            synchronized (ReportSourceRepositoryService.this)
            {
                m_made.remove(this);
                deactivate(this);
            }
        }
    }
}
