package com.dranetor.sdk.occa.managedreports.ras.internal;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.enterprise.ocaframework.ServiceMgr;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Locale;
import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * The one ORB of the report-request adapters, made by the first adapter and destroyed when the
 * last one releases it.
 */
class ORBHelper
{
    private static ORB s_orb = null;
    private static int s_refs = 0;

    /** The locale serves only for the message of a failure. */
    static synchronized ORB getORB( Locale locale ) throws ReportSDKException
    {
        if ( s_orb == null )
        {
            try
            {
                s_orb = ServiceMgr.initORB( new Properties() );
            }
            catch ( RuntimeException e )
            {
                ReportSDKException.throwReportSDKException( "CRSDK00000841", -2147467259,
                        SDKResourceManager.getString( "Error_Failed", locale ) + " - " + e.getMessage() );
            }
        }
        s_refs++;
        return s_orb;
    }

    static synchronized void releaseORB( Locale locale )
    {
        if ( --s_refs == 0 )
        {
            s_orb.destroy();
            s_orb = null;
        }
    }
}
