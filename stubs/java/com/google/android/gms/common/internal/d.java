/* Stand-in for Play services' precondition helper: a(value, message) refuses null. */
package com.google.android.gms.common.internal;

public class d {
    public static <T> T a(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
