/*
 * Abstract clock with one shared instance, created lazily as a SystemTimeSource when nothing else
 * was set.
 */
package com.ralvonix.lockscreen.sdk.common;

public abstract class TimeSource {
    private static TimeSource instance;

    public abstract long currentTimeMillis();

    public static TimeSource getInstance() {
        if (instance == null)
            instance = new SystemTimeSource();
        return instance;
    }
}
