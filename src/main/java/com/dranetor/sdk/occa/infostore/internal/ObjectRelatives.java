package com.dranetor.sdk.occa.infostore.internal;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * The ids of an object's relatives of one relation, kept in an id array of the object's bag. An
 * addition or removal is written at once into the relation's array and into the array of added or
 * removed ids that the commit hands to the server.
 */
public class ObjectRelatives extends AbstractSet<Integer> {
    private IProperties m_bag;
    private Integer m_relID;
    private Integer m_addID;
    private Integer m_delID;

    /** The relation and its added and removed arrays, by name; the other arguments are not used. */
    public void initialize(IProperties bag, String relation, String added, String removed, String detail, String updated,
            boolean b7, boolean b8, boolean b9, boolean isNew) throws SDKException {
        m_bag = bag;
        m_relID = PropertyIDs.nameToID(relation);
        m_addID = added == null ? null : PropertyIDs.nameToID(added);
        m_delID = removed == null ? null : PropertyIDs.nameToID(removed);
    }

    /** The relation, its added, removed, detail and updated arrays, by name, on the owner's bag. */
    public void initialize(AbstractInfoObject owner, String relation, String added, String removed, String detail,
            String updated, boolean b7, boolean b8) throws SDKException {
        initialize(owner.properties(), relation, added, removed, detail, updated, b7, b8, false, owner.isNew());
    }

    /** A relation that is only read. */
    public void initialize(Integer relation, IProperties bag, boolean b3, boolean b4) throws SDKException {
        m_bag = bag;
        m_relID = relation;
    }

    private List<Integer> ids(Integer id, boolean create) {
        PropertyBag bag = (PropertyBag) m_bag.getProperties(id, create);
        return bag == null ? new ArrayList<Integer>() : new PropertyArrayHelper<Integer>(bag, PropertyIDs.SI_TOTAL);
    }

    public int size() {
        return ids(m_relID, false).size();
    }

    public Iterator<Integer> iterator() {
        final Iterator<Integer> it = new ArrayList<Integer>(ids(m_relID, false)).iterator();
        return new Iterator<Integer>() {
            private Integer m_last;

            public boolean hasNext() {
                return it.hasNext();
            }

            public Integer next() {
                return m_last = it.next();
            }

            public void remove() {
                ObjectRelatives.this.remove(m_last);
            }
        };
    }

    public boolean add(Integer id) {
        if (contains(id)) {
            return false;
        }
        ids(m_relID, true).add(id);
        move(id, m_delID, m_addID);
        return true;
    }

    public boolean remove(Object id) {
        List<Integer> ids = ids(m_relID, false);
        int i = ids.indexOf(id);
        if (i < 0) {
            return false;
        }
        ids.remove(i);
        move((Integer) id, m_addID, m_delID);
        return true;
    }

    /** Takes the id out of the from array, or else puts it into the to array. */
    private void move(Integer id, Integer from, Integer to) {
        List<Integer> pending = from == null ? null : ids(from, false);
        int i = pending == null ? -1 : pending.indexOf(id);
        if (i >= 0) {
            pending.remove(i);
        } else if (to != null) {
            ids(to, true).add(id);
        }
    }
}
