package com.dranetor.celib.properties;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares the text of two values, ignoring case.
 */
public class CaseInsensComparator implements Comparator<Object>, Serializable {
    private static final long serialVersionUID = 1L;

    public int compare(Object a, Object b) {
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }
}
