package com.dranetor.sdk.occa.report.data;

import java.util.List;

/**
 * One single (discrete) value of a report parameter field.
 */
public interface IParameterFieldDiscreteValue
{
    Object getValue();

    void setValue( Object value );

    String getDescription();

    void setDescription( String description );

    List<IParameterFieldDiscreteValue> getAncestors();

    Object getDisplayValue();
}
