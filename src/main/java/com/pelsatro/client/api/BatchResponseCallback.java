/*
 * Handles the result of an asynchronous batch upload. On a network failure it returns every record
 * in the batch to BatchStorage, so a later flush sends them again. On any HTTP response it just
 * closes the body.
 */
package com.pelsatro.client.api;

import android.util.Log;

import com.pelsatro.client.api.storage.BatchStorage;
import com.pelsatro.client.device.DeviceRecord;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class BatchResponseCallback implements Callback {
    final ApiClient client;
    final BatchRequest batchRequest;

    BatchResponseCallback(ApiClient client, final BatchRequest batch) {
        this.client = client;
        batchRequest =  batch;
    }

    /**
     * Only network-level failures reach here. A response with an error status goes to onResponse,
     * and its records are not requeued.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        int requeueCount = 0;
        BatchStorage batchStorage = BatchStorage.getInstance(client.context);

        List<DeviceRecord> callsFromRequest = batchRequest.getCalls();

        batchStorage.addAll(callsFromRequest);
        requeueCount = callsFromRequest.size();

        Log.d(ApiClient.TAG, "Batch call failed - requeued " + requeueCount + " items");
    }

    /**
     * Nothing here reads the body, so closing it is what releases the connection.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (response != null && response.body() != null) {
            response.body().close();
        }
    }
}
