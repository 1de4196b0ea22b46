/*
 * Typed lookups on a raw Map that fall back to a default instead of throwing.
 */
package com.pelsatro.client.util;

import java.util.Map;

public class MapValues {

  public static <T> T get(final Map map, final Class<T> clazz, final String key) {
    return getOrDefault(map, clazz, key, null);
  }

  /**
   * A null map, a missing key or a value of the wrong type gives defaultValue; a key mapped to
   * null gives null, because casting null succeeds.
   */
  public static <T> T getOrDefault(final Map map, final Class<T> clazz, final String key, final Object defaultValue) {
    if (map != null && map.containsKey(key)) {
      try {
        return clazz.cast(map.get(key));
      } catch (ClassCastException e) {
        // don't throw exception, falls back to the default value
      }
    }

    return (T) defaultValue;
  }
}
