package com.pelsatro.client.device.store;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataMap is a wrapper around Java's HashMap implementation with convenience
 * methods for extracting values.
 */
public class DataMap {

    /**
     * All three maps are created lazily. Read them through their accessors, not the fields, to
     * avoid null.
     */
    Map values = null;
    Map extras = null;
    Map errors = null;

    public DataMap() { }

    /**
     * Keeps the given map references rather than copying them.
     */
    public DataMap(Map values, Map extras) {
        this.values = values;
        this.extras = extras;
    }

    /**
     * Keeps only entries that JSONObject can read as int. Every other key goes to the error map
     * with its message. A null object gives an empty map.
     */
    public DataMap(JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                Integer intValue;
                String key = keys.next();
                try {
                    intValue = json.getInt(key);
                    valueMap().put(key, intValue);
                } catch (JSONException jsonEx) {
                    errorMap().put(key, jsonEx.getMessage());
                }
            }
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Entries that JSONObject rejects are dropped without notice.
        for (Map.Entry<String, Object> entry : (Set<Map.Entry<String,Object>>) valueMap().entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException jsonEx) {
            }
        }
        return jsonObject;
    }

    /**
     * Gets the Integer value stored for the given key.
     *
     * @param key key name whose value is to be returned
     * @return values associated with key, or Integer.valueOf(0) if there is no mapping for the key
     */
    public Integer getInt(final String key) {
        Integer defaultValue = Integer.valueOf(0);
        // Values supplied through the two-map constructor must be Integers here, or the cast
        // throws.
        return valueMap().containsKey(key) ? (Integer) valueMap().get(key) : defaultValue;
    }

    public Map getExtras() {
        if (extras == null) {
            extras = new HashMap();
        }
        return extras;
    }

    private Map valueMap() {
        if (values == null) {
            values = new HashMap();
        }
        return values;
    }

    private Map errorMap() {
        if (errors == null) {
            errors = new HashMap();
        }
        return errors;
    }

    /**
     * Counts only the values; errors and extras are ignored.
     */
    public Boolean isEmpty() {
        return valueMap().isEmpty();
    }
}
