/*
 * Delivers an asynchronous call's outcome to two listeners. A network failure calls errorListener.
 * Any HTTP response is stored on the request, parsed, and passed to successListener.
 */
package com.pelsatro.client.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ErrorResponseCallback implements Callback {
    final ApiResponse.ErrorListener errorListener;
    final ApiResponse.SuccessListener successListener;
    final ApiRequest request;
    final ApiClient client;

    ErrorResponseCallback(ApiClient client, ApiResponse.ErrorListener errorListener, ApiRequest request, ApiResponse.SuccessListener successListener) {
        this.client = client;
        this.errorListener = errorListener;
        this.request = request;
        this.successListener = successListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        errorListener.onError();
    }

    /**
     * An HTTP error status still goes to successListener, so the listener must check the parsed
     * response.
     */
    @Override
    public void onResponse(Call call, Response response) {
        request.setResponse(response);

        successListener.onSuccess(request.parseResponse());
    }
}
