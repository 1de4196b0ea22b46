/*
 * Answers now() with System.currentTimeMillis, which jumps when the device clock is changed.
 */
package com.pelsatro.app.util;

/**
 * Wall-clock time.
 */
public class SystemTimeSource extends Clock {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
