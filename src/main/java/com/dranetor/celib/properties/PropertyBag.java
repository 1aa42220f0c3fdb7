package com.dranetor.celib.properties;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * The property bag. Keys are property ids or names (a name resolves through PropertyIDs); values
 * are String, Integer, Long, Boolean, Double, Date, byte[] or a nested bag. Bags are equal only to
 * themselves.
 */
public class PropertyBag implements IProperties, Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Integer, Property> m_props = new LinkedHashMap<Integer, Property>();

    /** The id of a key: an Integer id, or a name. */
    public static Integer toID(Object id) {
        return (id instanceof Integer) ? (Integer) id : PropertyIDs.nameToID(String.valueOf(id));
    }

    public IProperty get(Object id) {
        return m_props.get(toID(id));
    }

    public IProperty getProperty(Object id) {
        return m_props.get(toID(id));
    }

    public boolean containsKey(Object id) {
        return m_props.containsKey(toID(id));
    }

    public void setProperty(Object id, Object value) {
        Integer key = toID(id);
        Property prop = m_props.get(key);
        if (prop == null) {
            m_props.put(key, new Property(key, value, 0));
        } else {
            prop.m_value = value;
        }
    }

    /** Sets a property with its flags. */
    public void setProperty(Object id, Object value, int flags) {
        Integer key = toID(id);
        m_props.put(key, new Property(key, value, flags));
    }

    public void removeProperty(Object id) {
        m_props.remove(toID(id));
    }

    /** The properties, in the order they were set. */
    public Collection<Property> values() {
        return m_props.values();
    }

    public int size() {
        return m_props.size();
    }

    public String getString(Object id) {
        Property prop = m_props.get(toID(id));
        return prop == null ? null : prop.getString();
    }

    public int getInt(Object id) {
        Property prop = m_props.get(toID(id));
        return prop == null ? 0 : prop.getInt();
    }

    public boolean getBoolean(Object id) {
        Property prop = m_props.get(toID(id));
        return prop != null && prop.getBoolean();
    }

    public IProperties getProperties(Object id) {
        Property prop = m_props.get(toID(id));
        return prop == null ? null : prop.getPropertyBag();
    }

    public IProperties getProperties(Object id, boolean create) {
        IProperties bag = getProperties(id);
        if (bag == null && create) {
            bag = new SDKPropertyBag();
            setProperty(id, bag);
        }
        return bag;
    }

    /**
     * A multilingual string: the bag holds one string per locale name ("en_US", "en"). Tries the
     * locale, its language, then the fallback locale and its language.
     */
    public String getString(Locale locale, Locale fallback, String defaultValue) {
        String s = getStringNoFallback(locale);
        if (s == null && locale != null) {
            s = getString(locale.getLanguage());
        }
        if (s == null && fallback != null) {
            s = getStringNoFallback(fallback);
            if (s == null) {
                s = getString(fallback.getLanguage());
            }
        }
        return s == null ? defaultValue : s;
    }

    public String getStringNoFallback(Locale locale) {
        return (locale == null || !containsKey(locale.toString())) ? null : getString(locale.toString());
    }

    /** A deep copy: nested bags are copied too. */
    public IPropertyBag copyBag() {
        PropertyBag copy = new SDKPropertyBag();
        for (Iterator<Property> it = m_props.values().iterator(); it.hasNext();) {
            Property p = it.next();
            Object v = p.getValue();
            copy.setProperty(p.getID(), v instanceof PropertyBag ? ((PropertyBag) v).copyBag() : v, p.getFlags());
        }
        return copy;
    }

    public String toString() {
        return m_props.values().toString();
    }
}
