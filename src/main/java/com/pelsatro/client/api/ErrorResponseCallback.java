package com.pelsatro.client.api;

import java.io.IOException;

import okhttp3.am;

class ErrorResponseCallback implements okhttp3.h {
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
    public void a(okhttp3.g call, IOException e) {
        errorListener.onError();
    }

    @Override
    public void a(okhttp3.g call, am response) {
        request.setResponse(response);

        successListener.onSuccess(request.parseResponse());
    }
}
