/*
 * Collects DeviceRecord entries into one signed request to the "batch" endpoint, grouped by each
 * record's key.
 */
package com.pelsatro.client.api;

import com.pelsatro.client.device.DeviceRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchRequest extends SignedRequest {
    private Map callsByGroup = new HashMap();

    /**
     * Within a group, records keep their insertion order; a new key gets a new list.
     */
    public void add(DeviceRecord call) {
        String key = call.getKey();

        if (!callsByGroup.containsKey(key)) {
            callsByGroup.put(key, new ArrayList());
        }

        ((List) callsByGroup.get(key)).add(call);
    }

    /**
     * Flattens all groups into one list. The order between groups follows the HashMap, not
     * insertion order.
     */
    public List getCalls() {
        List calls = new ArrayList();

        for (String key : (Set<String>) callsByGroup.keySet()) {
            calls.addAll((Collection) callsByGroup.get(key));
        }

        return calls;
    }

    @Override
    protected String getEndpoint() {
        return "batch";
    }

    /**
     * Adds a "batched_calls" object that maps each group key to an array of its records' JSON.
     * SignedRequest computes its signature from this method, so the batched records are covered by
     * the signature.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject json = super.buildJson();

        try {
            JSONObject batchedCalls = new JSONObject();
            json.put("batched_calls", batchedCalls);

            for (String key : (Set<String>) callsByGroup.keySet()) {
                List calls = (List) callsByGroup.get(key);
                JSONArray callsForGroup = new JSONArray();

                for (DeviceRecord call : (List<DeviceRecord>) calls) {
                    callsForGroup.put(call.toJson());
                }

                batchedCalls.put(key, callsForGroup);
            }
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * The response body is not parsed; BatchResponseCallback only closes it.
     */
    @Override
    public ApiResponse parseResponse() {
        return null;
    }
}
