/*
 * Default clock that reports wall-clock time from System.currentTimeMillis.
 */
package com.pelsatro.client.util;

public class SystemTimeSource extends TimeSource {

  @Override
  public long getTimeMillis() {
    return System.currentTimeMillis();
  }
}
