/*
 * Shows the items of an array bag as a java.util.List without storing anything itself, so every
 * call reads or writes the bag and the size always follows the count property. Index i maps to the
 * slot named i+1, which PropertyBag.toID resolves as a property name. add and remove shift the
 * later slots by one, then rewrite the count and bump modCount so that open iterators fail fast.
 */
package com.dranetor.celib.properties;

import java.util.AbstractList;

/**
 * A list over an array bag: slots "1".."n" hold the items and the count is under countId.
 */
public class PropertyArrayHelper<T> extends AbstractList<T> {
    private final PropertyBag m_bag;
    private final Integer m_countId;
    private final Object m_default;

    public PropertyArrayHelper(PropertyBag bag, Integer countId) {
        this(bag, countId, null);
    }

    /** dflt is the item of a slot that the bag lacks. */
    public PropertyArrayHelper(PropertyBag bag, Integer countId, Object dflt) {
        m_bag = bag;
        m_countId = countId;
        m_default = dflt;
    }

    /**
     * The count property, or 0 when it is absent; slots beyond the count are not seen.
     */
    public int size() {
        return m_bag.getInt(m_countId);
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        checkIndex(index, size());
        Property prop = (Property) m_bag.getProperty(slot(index));
        // A slot that the bag lacks yields the default item.
        return (T) (prop == null ? m_default : prop.getValue());
    }

    public T set(int index, T element) {
        // get checks the index and captures the item that is returned.
        T old = get(index);
        m_bag.setProperty(slot(index), element);
        return old;
    }

    public void add(int index, T element) {
        int n = size();
        // The bound is n + 1 so that index n appends.
        checkIndex(index, n + 1);
        // Copies from the top down so that each slot is read before it is overwritten. For n=3 and
        // index 1, slot "3" goes to "4" and "2" goes to "3"; the element then goes into "2" and
        // the count becomes 4.
        for (int i = n; i > index; i--) {
            m_bag.setProperty(slot(i), m_bag.getProperty(slot(i - 1)).getValue());
        }
        m_bag.setProperty(slot(index), element);
        m_bag.setProperty(m_countId, Integer.valueOf(n + 1));
        modCount++;
    }

    public T remove(int index) {
        T old = get(index);
        int n = size();
        for (int i = index; i < n - 1; i++) {
            m_bag.setProperty(slot(i), m_bag.getProperty(slot(i + 1)).getValue());
        }
        // After the downward shift the last slot holds a duplicate, so it is dropped.
        m_bag.removeProperty(slot(n - 1));
        m_bag.setProperty(m_countId, Integer.valueOf(n - 1));
        modCount++;
        return old;
    }

    private static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
    }

    /**
     * Slots are 1-based: index 0 is "1".
     */
    private static String slot(int index) {
        return String.valueOf(index + 1);
    }
}
