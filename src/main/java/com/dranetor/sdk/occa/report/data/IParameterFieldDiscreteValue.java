package com.dranetor.sdk.occa.report.data;

/**
 * One single (discrete) value of a report parameter field.
 */
public interface IParameterFieldDiscreteValue
{
    Object getValue();
}
