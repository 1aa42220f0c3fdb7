/*
 * Holds the settings that XMLObjectSerializer passes to its XMLWriter. The flags start false and
 * the time zone starts null.
 */
package com.dranetor.xml.serialization;

import java.util.TimeZone;

/**
 * How XMLObjectSerializer writes objects.
 */
public class SaveOption
{
    /**
     * When true, XMLWriter.writeTextElement writes no element at all for a null value.
     */
    private boolean m_excludeNullObjects = false;
    private boolean m_skipWritingIdenticalObject = false;
    private boolean m_saveAsLegacyCR = false;
    private TimeZone m_timeZone = null;

    /** Whether an element whose value is null is left out. */
    public boolean isExcludeNullObjects()
    {
        return m_excludeNullObjects;
    }

    public void setExcludeNullObjects( boolean excludeNullObjects )
    {
        m_excludeNullObjects = excludeNullObjects;
    }

    public void setSkipWritingIdenticalObject( boolean skipWritingIdenticalObject )
    {
        m_skipWritingIdenticalObject = skipWritingIdenticalObject;
    }

    public void setSaveAsLegacyCR( boolean saveAsLegacyCR )
    {
        m_saveAsLegacyCR = saveAsLegacyCR;
    }

    public void setTimeZone( TimeZone timeZone )
    {
        m_timeZone = timeZone;
    }
}
