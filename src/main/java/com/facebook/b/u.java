/*
 * Preset set of two integer keys, 102 and 190, each mapped to null.
 */
package com.facebook.b;

import java.util.HashMap;

final class u
  extends HashMap<Integer, Void>
{
  u()
  {
    put(Integer.valueOf(102), null);
    put(Integer.valueOf(190), null);
  }
}
