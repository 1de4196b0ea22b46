package com.pelsatro.client.api;

import android.util.Log;

import com.pelsatro.client.api.storage.BatchStorage;
import com.pelsatro.client.device.DeviceRecord;

import java.io.IOException;
import java.util.List;

import okhttp3.am;

class BatchResponseCallback implements okhttp3.h {
    final ApiClient client;
    final BatchRequest batchRequest;

    BatchResponseCallback(ApiClient client, final BatchRequest batch) {
        this.client = client;
        batchRequest =  batch;
    }

    @Override
    public void a(okhttp3.g call, IOException e) {
        int requeueCount = 0;
        BatchStorage batchStorage = BatchStorage.getInstance(client.context);

        List<DeviceRecord> callsFromRequest = batchRequest.getCalls();

        batchStorage.addAll(callsFromRequest);
        requeueCount = callsFromRequest.size();

        Log.d(ApiClient.TAG, "Batch call failed - requeued " + requeueCount + " items");
    }

    @Override
    public void a(okhttp3.g call, am response) {
        if (response != null && response.f() != null) {
            response.f().close();
        }
    }
}
