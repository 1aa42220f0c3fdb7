package com.dranetor.celib.collections;

import java.util.Comparator;
import java.util.Locale;
import java.util.TreeMap;

/**
 * A map whose String keys compare case-insensitively under the given locale. A key keeps the
 * spelling under which it was first put.
 */
public class CaseInsensHashMap extends TreeMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public CaseInsensHashMap(int initialCapacity, final Locale locale) {
        super(new Comparator<String>() {
            public int compare(String a, String b) {
                return a.toUpperCase(locale).compareTo(b.toUpperCase(locale));
            }
        });
    }
}
