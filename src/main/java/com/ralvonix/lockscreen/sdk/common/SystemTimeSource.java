/*
 * TimeSource that reports wall-clock time directly from System.currentTimeMillis().
 */
package com.ralvonix.lockscreen.sdk.common;

public class SystemTimeSource extends TimeSource
{

    @Override
    public long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    public SystemTimeSource()
    {
    }
}
