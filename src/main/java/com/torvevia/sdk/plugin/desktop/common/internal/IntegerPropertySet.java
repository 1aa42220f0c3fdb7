package com.torvevia.sdk.plugin.desktop.common.internal;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * The ids of an id array bag (slots "1".."n", count under SI_TOTAL) as a set.
 */
public class IntegerPropertySet extends AbstractSet<Integer> {
    private final List<Integer> m_ids;

    /** readOnly: the set's iterator cannot remove ids from the bag. */
    public IntegerPropertySet(PropertyBag bag, boolean readOnly) {
        List<Integer> ids = new PropertyArrayHelper<Integer>(bag, PropertyIDs.SI_TOTAL);
        m_ids = readOnly ? Collections.unmodifiableList(ids) : ids;
    }

    public Iterator<Integer> iterator() {
        return m_ids.iterator();
    }

    public int size() {
        return m_ids.size();
    }
}
