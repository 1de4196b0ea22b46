/*
 * Builds a new JSON object holding the source's top-level entries.
 */
package com.pelsatro.client.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCopier {

  public static JSONObject copy(final JSONObject source) {
    JSONArray names = source.names();

    // An object with no names is returned as is, not copied.
    if (names == null || names.length() == 0) {
      return source;
    }

    JSONObject target = new JSONObject();

    for (int i=0; i<names.length(); i++) {
      try {
        String name = names.getString(i);
        // An entry whose read or write throws is skipped, so the copy can hold fewer entries than
        // the source.
        target.put(name, source.get(name));
      } catch (JSONException e) {
        // skipped
      }
    }

    return target;
  }
}
