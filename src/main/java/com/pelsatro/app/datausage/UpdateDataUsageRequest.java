/*
 * Uploads usage snapshots to update_data_usage. The constructor copies the list into an array and
 * serialises each snapshot with toJson into a JSONArray, stored in params under system. The whole
 * payload is therefore fixed at construction. The response type adds nothing to what ApiResponse
 * provides.
 */
package com.pelsatro.app.datausage;

import android.util.Log;

import com.pelsatro.app.model.traffic.UsageSnapshot;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateDataUsageRequest extends SignedRequest
{
    private static final String TAG = UpdateDataUsageRequest.class.getSimpleName();


    @Override
    public ApiResponse parseResponse() {
        return newResponse();
    }

    @Override
    protected String getEndpoint() {
        return "update_data_usage";
    }

    public UpdateDataUsageRequest(ArrayList<UsageSnapshot> usageSnapshots)
    {
        // Sized from the list, so toArray fills this array instead of allocating a new one.
        UsageSnapshot[] usageSnapshotsArray = new UsageSnapshot[usageSnapshots.size()];
        usageSnapshots.toArray(usageSnapshotsArray);
        putUsageRecords(usageSnapshotsArray);
    }

    private void putUsageRecords(UsageSnapshot[] usageRecords)
    {
        JSONArray systemRecords = new JSONArray();


        for (UsageSnapshot systemRecord : usageRecords)
        {
            try{
                // A snapshot whose toJson throws is logged and left out. The array can then hold
                // fewer records than were passed in, and construction still completes.
                systemRecords.put(systemRecord.toJson());
            }
            catch(JSONException e)
            {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        // An empty input list still puts an empty array under system.
        params.put("system", systemRecords);

    }


    public UpdateDataUsageResponse newResponse()
    {
        // Returns null when no response is stored.
        return response != null ? new UpdateDataUsageResponse(response) : null;
    }

/*----------------------------------------------------------------
| Response
|-----------------------------------------------------------------*/

    public static class UpdateDataUsageResponse extends ApiResponse
    {

        public UpdateDataUsageResponse(Response parsedResponse)
        {
            super(parsedResponse);
        }
    }

}
