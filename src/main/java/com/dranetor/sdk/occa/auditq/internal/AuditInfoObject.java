/*
 * Holds one row of an audit query result as a string map, which AuditQuery's XML parsing fills
 * through addProperties; each getter reads one fixed key.
 */
package com.dranetor.sdk.occa.auditq.internal;

import java.util.HashMap;

public class AuditInfoObject 
{
    /**
     * Keys are the name texts from the result XML; a getter returns null when its key was never
     * added.
     */
    HashMap<String, String> properties = null;
    
    public AuditInfoObject()
    {
        properties = new HashMap<String, String>();
    }
    
    public void addProperties(String key, String value)
    {
        // A repeated key overwrites the earlier value, so the last one in a row wins.
        properties.put(key, value);
    }
    
    public String getName()
    {
        return properties.get("ObjectName");
    }
    
    public String getType()
    {
        return properties.get("ObjectType");
    }
    
    public String getID()
    {
        return properties.get("ObjectID");
    }
    
    public String getDateUsed()
    {
        return properties.get("DateUsed");
    }
    
    public String getUsageCount()
    {
        return properties.get("UsageCount");
    }
    
    public String getRefreshCount()
    {
        return properties.get("RefreshCount");
    }
    
    public String getReportType()
    {
        return properties.get("ReportType");
    }
    
    public String getParentId()
    {
        return properties.get("FolderID");
    }
    
    public String getUserCount()
    {
        return properties.get("UserCount");
    }
    
    public String getReportTypeId()
    {
        return properties.get("ReportTypeId");
    }
}
