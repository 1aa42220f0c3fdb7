package com.dranetor.celib.properties;

import com.dranetor.sdk.properties.IProperty;

/**
 * A bag of properties. A key is a property id (Integer) or a property name.
 */
public interface IPropertyBag {
    IProperty getProperty(Object id);

    void setProperty(Object id, Object value);

    String getString(Object id);

    int getInt(Object id);

    IPropertyBag copyBag();
}
