/*
 * Orders map entries by their values, compared as Strings in natural order. A non-String value
 * makes the cast throw ClassCastException, and a null value throws NullPointerException.
 */
package com.pelsatro.app.registration2;

import java.util.Comparator;
import java.util.Map;

final class ByValueComparator implements Comparator {



    @Override  public int compare(Object first, Object second) {
        return this.compareValues((Map.Entry)first, (Map.Entry)second);
    }

    public int compareValues(Map.Entry first, Map.Entry second) {
        String firstValue = (String)first.getValue();
        String secondValue = (String)second.getValue();
        return firstValue.compareTo(secondValue);
    }





}
