/*
 * Delivers an asynchronous call's outcome to one listener. Any HTTP response is stored on the
 * request and parsed, and a network failure is reported as a null response.
 */
package com.pelsatro.client.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SingleResponseCallback implements Callback {
    final ApiResponse.SuccessListener successListener;
    final ApiRequest request;
    final ApiClient client;

    SingleResponseCallback(ApiClient client, ApiResponse.SuccessListener successListener, ApiRequest request) {
        this.client = client;
        this.successListener = successListener;
        this.request = request;
    }

    /**
     * Listeners must handle null, because that is the only sign here that the call failed.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        successListener.onSuccess(null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        request.setResponse(response);

        successListener.onSuccess(request.parseResponse());
    }
}
