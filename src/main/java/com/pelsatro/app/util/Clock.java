/*
 * Process-wide time source that defaults lazily to SystemTimeSource.
 */
package com.pelsatro.app.util;

public abstract class Clock {

    private static Clock instance;

    public static Clock getInstance() {
        if (instance == null) {
            instance = new SystemTimeSource();
        }

        return instance;
    }

    public abstract long now();

    /**
     * Rounds now() down to a multiple of a day, so 90,000,000 ms becomes 86,400,000.
     */
    public long getDayStart() {
        long now = now();
        return now - now % android.text.format.DateUtils.DAY_IN_MILLIS;
    }
}
