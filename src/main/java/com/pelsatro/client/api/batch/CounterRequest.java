/*
 * Counter record of up to six string keys, an optional country and a count fixed at 1. toJson
 * serves sending, and toContentValues gives the counter-table row that BatchStorage stores.
 * BatchStorage later turns that row back into a record through this constructor and setCountry.
 */
package com.pelsatro.client.api.batch;

import android.content.ContentValues;

import com.pelsatro.client.api.ApiRequest;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.device.DeviceRecord;
import com.pelsatro.client.util.MapValues;
import com.pelsatro.client.util.StringUtils;

import java.util.Locale;

import org.json.JSONObject;

public class CounterRequest extends ApiRequest implements DeviceRecord {

    public CounterRequest(String... keys) {
        // Count is never stored, so records rebuilt from the table get count 1 again.
        params.put("count", 1);

        // At most six keys are kept
        for (int i = 0; i < 6 && i < keys.length; i++) {
            // Example: keys[0] becomes key1 and keys[5] becomes key6.
            params.put(String.format(Locale.US, "key%d", i + 1), keys[i]);
        }
    }

    @Override
    public String getKey() {
        return "counter";
    }

    @Override
    protected String getEndpoint() {
        return "counter";
    }

    @Override
    public ApiResponse parseResponse() {
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = buildJson();
        removeCommonParams(json);
        return json;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        // All six columns are put, even for keys that were never given.
        for (int i = 0; i < 6; i++) {
            String key = String.format(Locale.US, "key%d", i + 1);
            values.put(key, MapValues.get(params, String.class, key));
        }

        String country = MapValues.get(params, String.class, "country");
        // Empty countries are not written, and takeCounters likewise skips them when reading back.
        if (!StringUtils.isEmpty(country))
            values.put("country", country);

        return values;
    }

    public void setCountry(String country) {
        params.put("country", country);
    }
}
