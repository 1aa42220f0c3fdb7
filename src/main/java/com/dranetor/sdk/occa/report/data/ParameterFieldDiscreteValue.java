package com.dranetor.sdk.occa.report.data;

import java.util.List;

/**
 * A discrete parameter value with its typed value, the values of the cascading parameters above it
 * and the value shown in its place.
 */
public class ParameterFieldDiscreteValue extends ParameterFieldValue implements IParameterFieldDiscreteValue
{
    private Object m_value;
    private List<IParameterFieldDiscreteValue> m_ancestors;
    private Object m_displayValue;

    public Object getValue()
    {
        return m_value;
    }

    public void setValue( Object value )
    {
        m_value = value;
    }

    public List<IParameterFieldDiscreteValue> getAncestors()
    {
        return m_ancestors;
    }

    public void setAncestors( List<IParameterFieldDiscreteValue> ancestors )
    {
        m_ancestors = ancestors;
    }

    public Object getDisplayValue()
    {
        return m_displayValue;
    }

    public void setDisplayValue( Object displayValue )
    {
        m_displayValue = displayValue;
    }
}
