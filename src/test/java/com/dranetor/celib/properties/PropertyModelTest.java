/*
 * Checks the property bag basics the client builds on: arrays kept as numbered slots with a count,
 * typed reads, deep copies, id-name mapping and QBSet look-ups.
 */
package com.dranetor.celib.properties;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * The rules of the property model that the repository client rests on.
 */
class PropertyModelTest {
    @Test
    void arraysShiftTheirSlotsAndKeepTheCount() {
        PropertyBag bag = new SDKPropertyBag();
        PropertyArrayHelper<String> list = new PropertyArrayHelper<String>(bag, PropertyIDs.SI_TOTAL);
        list.add("a");
        list.add("c");
        // Inserting at index 1 shifts c from slot 2 to slot 3, so the bag ends with 1=a, 2=b, 3=c
        // and SI_TOTAL 3.
        list.add(1, "b");
        assertEquals(List.of("a", "b", "c"), list);
        assertEquals(3, bag.getInt("SI_TOTAL"));
        assertEquals("b", bag.getString("2"));
        assertEquals("a", list.remove(0));
        assertEquals(List.of("b", "c"), list);
        // After a is removed, b and c move down to slots 1 and 2 and the unused slot 3 is dropped.
        assertFalse(bag.containsKey("3"));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(2));

        // Raising the count past the stored slots leaves slot 3 empty; the helper built with a
        // default answers none for it.
        bag.setProperty(PropertyIDs.SI_TOTAL, 3);
        assertEquals("none", new PropertyArrayHelper<Object>(bag, PropertyIDs.SI_TOTAL, "none").get(2));
    }

    @Test
    void valuesConvertAndCopiesAreDeep() {
        PropertyBag bag = new SDKPropertyBag();
        bag.setProperty(PropertyIDs.SI_ID, "12");
        bag.setProperty("SI_INSTANCE", 1);
        assertEquals(12, bag.getInt("SI_ID"));
        assertTrue(bag.getBoolean(PropertyIDs.nameToID("SI_INSTANCE")));
        assertEquals(0, bag.getInt("SI_NOT_SET"));
        assertNull(bag.getString("SI_NOT_SET"));

        IProperties info = bag.getProperties(PropertyIDs.SI_LICENSE_INFO, true);
        info.setProperty(PropertyIDs.SI_LICENSE_COUNT, 5);
        assertSame(info, bag.getProperties("SI_LICENSE_INFO"));
        assertTrue(((Property) bag.get(PropertyIDs.SI_LICENSE_INFO)).isContainer());
        // The nested SI_LICENSE_INFO bag is copied too, so setting the copy's count to 6 leaves
        // the original at 5.
        PropertyBag copy = (PropertyBag) bag.copyBag();
        copy.getProperties(PropertyIDs.SI_LICENSE_INFO).setProperty(PropertyIDs.SI_LICENSE_COUNT, 6);
        assertEquals(5, info.getInt(PropertyIDs.SI_LICENSE_COUNT));

        Integer id = PropertyIDs.nameToID("SI_MADE_UP_HERE");
        // define hands back the same id that nameToID already gave the name, not a fresh one.
        assertEquals(id, PropertyIDs.define("SI_MADE_UP_HERE"));
        assertEquals("SI_MADE_UP_HERE", IDHelper.idToName(id));
        assertEquals("SI_ID, SI_NAME", IDHelper.toQueryString(new Integer[] { PropertyIDs.SI_ID, PropertyIDs.SI_NAME }));
    }

    @Test
    void bagSetsMatchKeysByTheirComparator() {
        QBSet set = new QBSet(new Integer[] { PropertyIDs.SI_NAME }, new Comparator[] { new CaseInsensComparator() });
        PropertyBag alpha = new SDKPropertyBag();
        alpha.setProperty(PropertyIDs.SI_NAME, "Alpha");
        alpha.setProperty(PropertyIDs.SI_KIND, "Server");
        PropertyBag beta = new SDKPropertyBag();
        beta.setProperty(PropertyIDs.SI_NAME, "beta");
        set.add(alpha);
        set.add(beta);

        QBSet.Query query = new QBSet.Query();
        query.addTerm(PropertyIDs.SI_NAME, "ALPHA");
        // The case-insensitive comparator on SI_NAME lets ALPHA find Alpha.
        assertEquals(Set.of(alpha), set.query(query));
        query.addTerm(PropertyIDs.SI_KIND, "server");
        // Every term must hold, and alpha fails the added SI_KIND term, so nothing matches.
        assertTrue(set.query(query).isEmpty());
        query.removeTerm(PropertyIDs.SI_KIND);
        // With the kind term gone the query finds alpha again, and removing its results leaves
        // beta alone in the set.
        set.removeAll(set.query(query));
        assertEquals(List.of(beta), List.copyOf(set.bags()));
    }
}
