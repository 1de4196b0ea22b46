package com.pelsatro.app.registration2;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their String values. A null or non-String value throws.
 */
final class ByValueComparator implements Comparator {



    @Override  public int compare(Object o, Object o1) {
        return this.compareValues((Map.Entry)o, (Map.Entry)o1);
    }

    public int compareValues(Map.Entry entry, Map.Entry entry1) {
        String s = (String)entry.getValue();
        String s1 = (String)entry1.getValue();
        return s.compareTo(s1);
    }





}
