/*
 * Holds one property's id, value and flags, and reads the value as a string, int, boolean, date or
 * nested bag. The value and flags are package-private so that PropertyBag can change a value in
 * place.
 */
package com.dranetor.celib.properties;

import java.io.Serializable;
import java.util.Date;

import com.dranetor.sdk.properties.IProperty;

/**
 * A property of a {@link PropertyBag}: id, value and flags.
 */
public class Property implements IProperty, Serializable {
    private static final long serialVersionUID = 1L;

    private final Integer m_id;
    /**
     * PropertyBag.setProperty(id, value) writes this field directly, so the flags and the entry's
     * position in the bag stay as they were.
     */
    Object m_value;
    int m_flags;

    public Property(Integer id, Object value, int flags) {
        m_id = id;
        m_value = value;
        m_flags = flags;
    }

    public Integer getID() {
        return m_id;
    }

    public Object getValue() {
        return m_value;
    }

    public int getFlags() {
        return m_flags;
    }

    public String getString() {
        return m_value == null ? null : m_value.toString();
    }

    /**
     * A Number is truncated by intValue, a Boolean gives 1 or 0, and a String is trimmed before
     * parsing, so " 42 " gives 42 and "4x" throws NumberFormatException. null or any other type
     * gives 0.
     */
    public int getInt() {
        if (m_value instanceof Number) {
            return ((Number) m_value).intValue();
        }
        if (m_value instanceof Boolean) {
            return ((Boolean) m_value).booleanValue() ? 1 : 0;
        }
        if (m_value instanceof String) {
            return Integer.parseInt(((String) m_value).trim());
        }
        return 0;
    }

    public boolean getBoolean() {
        if (m_value instanceof Boolean) {
            return ((Boolean) m_value).booleanValue();
        }
        if (m_value instanceof Number) {
            return ((Number) m_value).intValue() != 0;
        }
        // A String is true only for "true" in any case; null and other types give false.
        return m_value instanceof String && Boolean.parseBoolean((String) m_value);
    }

    /**
     * A Number is taken as milliseconds since the epoch, a null value gives null, and any other
     * non-Date value throws ClassCastException.
     */
    public Date getDate() {
        if (m_value instanceof Number) {
            return new Date(((Number) m_value).longValue());
        }
        return (Date) m_value;
    }

    public boolean isContainer() {
        return m_value instanceof PropertyBag;
    }

    public PropertyBag getPropertyBag() {
        return isContainer() ? (PropertyBag) m_value : null;
    }

    public String toString() {
        return IDHelper.idToName(m_id) + "=" + m_value;
    }
}
