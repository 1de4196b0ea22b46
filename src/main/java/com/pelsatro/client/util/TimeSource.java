/*
 * Abstract millisecond clock with a shared instance that defaults to system time.
 */
package com.pelsatro.client.util;

public abstract class TimeSource {

  private static TimeSource instance;

  public static TimeSource getInstance() {
    // The instance is created on the first call and reused afterward.
    if (instance == null) {
      instance = new SystemTimeSource();
    }

    return instance;
  }

  public abstract long getTimeMillis();
}
