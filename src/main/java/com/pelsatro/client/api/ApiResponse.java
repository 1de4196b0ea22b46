/*
 * Parses an HTTP response body as a JSON object and exposes it as nested Java maps and lists. All
 * parsing happens in the constructor, in this order: the body is converted with toMap, experiment
 * data is read into a DataMap, the onParsed hook runs for subclasses, and any "error" object
 * becomes an FIBError. isSuccessful then requires both a successful HTTP status and no parsed
 * error.
 */
package com.pelsatro.client.api;

import android.util.Log;

import com.pelsatro.client.api.exceptions.FIBError;
import com.pelsatro.client.device.store.DataMap;
import com.pelsatro.client.util.MapValues;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {
    private static final String TAG = ApiResponse.class.getSimpleName();

    protected JSONObject json = null;
    protected Map data = new HashMap();

    protected FIBError error = null;
    protected boolean success = false;
    private DataMap experiments;

    public interface SuccessListener {
        void onSuccess(ApiResponse response);
    }

    public interface ErrorListener {
        void onError();
    }

    public ApiResponse(final Response response) {
        parse(response);
    }

    /**
     * A 2xx response whose body carries an error object still counts as unsuccessful.
     */
    public boolean isSuccessful() {
        return success && !hasError();
    }

    protected void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean hasError() {
        return error != null;
    }

    public FIBError getError() {
        return error;
    }

    public void setError(FIBError error) {
        this.error = error;
    }

    public void parse(final Response response) {
        if (response == null) {
            setSuccess(false);
        } else {
            try {
                setSuccess(response.isSuccessful());

                // The body is read only for a positive status code. Otherwise it is closed unread,
                // so the connection is released.
                if (response.code() > 0) {
                    json = new JSONObject(response.body().string());
                    data = toMap(json);

                    initExperiments();

                    // This runs after data and experiments are set but before the error is parsed,
                    // so a subclass override sees hasError() as false at that point.
                    onParsed();

                    setError(parseError(data.get("error")));
                } else {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            } catch (JSONException | IOException e) {
                // A body that cannot be read or parsed is no success, whatever the status.
                setSuccess(false);
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    public void initExperiments() {
        experiments = new DataMap(
                getValue(Map.class, "experiment_data"),
                getValue(Map.class, "experiment_metadata"));

    }

    public DataMap getExperiments() {
        return experiments;
    }

    /**
     * Any value that is not a Map, or that makes FIBError.fromMap throw, yields no error.
     */
    private FIBError parseError(Object errorDataValue) {
        FIBError error = null;

        try {
            Map errorData = (Map) errorDataValue;
            error = FIBError.fromMap(errorData);
        } catch (Exception e) {
            error = null;
        }

        return error;
    }

    protected void onParsed() {
    }

    public <T> T getValue(Class<T> clazz, String path) {
        return getValueOrDefault(clazz, path, null);
    }

    public <T> T getValueOrDefault(Class<T> clazz, String path, Object defaultValue) {
        return MapValues.getOrDefault(data, clazz, path, defaultValue);
    }

    /**
     * Returns an empty map when given JSONObject.NULL.
     */
    public static Map toMap(JSONObject object) throws JSONException {
        Map map = new HashMap();

        if (object != JSONObject.NULL) {
            map = jsonObjectToMap(object);
        }

        return map;
    }

    /**
     * Nested objects become maps and arrays become lists, recursively. For example,
     * {"a":[1,{"b":2}]} becomes a map from "a" to a list holding 1 and a map from "b" to 2. Other
     * values, including JSONObject.NULL, are stored unchanged.
     */
    public static Map jsonObjectToMap(JSONObject object) throws JSONException {
        Map map = new HashMap();
        Iterator keys = object.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }

            map.put(key, value);
        }

        return map;
    }

    public static List jsonArrayToList(JSONArray array) throws JSONException {
        List list = new ArrayList();

        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);

            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }

            list.add(value);
        }

        return list;
    }
}
