package com.dranetor.sdk.properties;

import com.dranetor.celib.properties.IPropertyBag;

/**
 * The property bag that the SDK hands out. A key is a property id (Integer) or a property name;
 * an array is a nested bag with slots "1".."n" and its count under SI_TOTAL.
 */
public interface IProperties extends IPropertyBag {
    /** The property under this key, or null. */
    IProperty get(Object id);

    boolean containsKey(Object id);

    /** The number of properties. */
    int size();

    boolean getBoolean(Object id);

    /** The nested bag under this key, or null. */
    IProperties getProperties(Object id);

    /** The nested bag under this key, made when create is set and there is none. */
    IProperties getProperties(Object id, boolean create);
}
