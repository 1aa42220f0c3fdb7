package com.dranetor.sdk.occa.report.data;

/**
 * A value given to a report parameter field, with its description.
 */
public abstract class ParameterFieldValue
{
    private String m_description;

    public String getDescription()
    {
        return m_description;
    }

    public void setDescription( String description )
    {
        m_description = description;
    }
}
