/*
 * Experiment record of a name and an expected variant, keyed and routed as "experiment". toJson
 * serves sending, and toContentValues gives the two experiment-table columns.
 * BatchStorage.takeExperiments reads those columns back into a new instance through this
 * constructor.
 */
package com.pelsatro.client.api.batch;

import android.content.ContentValues;

import com.pelsatro.client.api.ApiRequest;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.device.DeviceRecord;
import com.pelsatro.client.util.MapValues;

import org.json.JSONObject;

public class ExperimentRequest extends ApiRequest implements DeviceRecord {

    public ExperimentRequest(String experimentName, Integer expectedVariant) {
        params.put("experiment_name", experimentName);
        // Either value may be null; both are kept as given and read back by toContentValues under
        // the same names.
        params.put("expected_variant", expectedVariant);
    }

    @Override
    public String getKey() {
        return "experiment";
    }

    @Override
    protected String getEndpoint() {
        return "experiment";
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
        values.put("experiment_name", MapValues.get(params, String.class, "experiment_name"));
        values.put("expected_variant", MapValues.get(params, Integer.class, "expected_variant"));
        return values;
    }
}
