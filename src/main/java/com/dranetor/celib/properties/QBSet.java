package com.dranetor.celib.properties;

import com.dranetor.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A set of property bags that can be queried by property values. A term on one of the key ids
 * matches when that key's comparator finds the values equal; any other term matches on equals.
 */
public class QBSet {
    private final Set<IPropertyBag> m_bags = new LinkedHashSet<IPropertyBag>();
    private final Map<Integer, Comparator> m_comparators = new LinkedHashMap<Integer, Comparator>();

    public QBSet(Integer[] keyIDs, Comparator[] comparators) {
        for (int i = 0; i < keyIDs.length; i++) {
            m_comparators.put(keyIDs[i], comparators[i]);
        }
    }

    public synchronized void add(IPropertyBag bag) {
        m_bags.add(bag);
    }

    public synchronized boolean removeAll(Collection bags) {
        return m_bags.removeAll(bags);
    }

    /** A copy of the bags, in the order they were added. */
    public synchronized Collection bags() {
        return new ArrayList<IPropertyBag>(m_bags);
    }

    /** A new set of the bags that match every term of the query. */
    @SuppressWarnings("unchecked")
    public synchronized Set query(Query query) {
        Set<IPropertyBag> result = new LinkedHashSet<IPropertyBag>();
        for (IPropertyBag bag : m_bags) {
            boolean match = true;
            for (Map.Entry<Integer, Object> term : query.m_terms.entrySet()) {
                IProperty prop = bag.getProperty(term.getKey());
                Object value = prop == null ? null : prop.getValue();
                Comparator cmp = m_comparators.get(term.getKey());
                if (value == null ? term.getValue() != null
                        : cmp != null ? cmp.compare(value, term.getValue()) != 0 : !value.equals(term.getValue())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add(bag);
            }
        }
        return result;
    }

    /** Terms, each a property id and the value it must have. */
    public static class Query {
        private final Map<Integer, Object> m_terms = new LinkedHashMap<Integer, Object>();

        public void addTerm(Integer id, Object value) {
            m_terms.put(id, value);
        }

        public void removeTerm(Integer id) {
            m_terms.remove(id);
        }
    }
}
