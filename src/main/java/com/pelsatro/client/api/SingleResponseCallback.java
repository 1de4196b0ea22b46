package com.pelsatro.client.api;

import java.io.IOException;

import okhttp3.am;

class SingleResponseCallback implements okhttp3.h {
    final ApiResponse.SuccessListener successListener;
    final ApiRequest request;
    final ApiClient client;

    SingleResponseCallback(ApiClient client, ApiResponse.SuccessListener successListener, ApiRequest request) {
        this.client = client;
        this.successListener = successListener;
        this.request = request;
    }

    @Override
    public void a(okhttp3.g call, IOException e) {
        successListener.onSuccess(null);
    }

    @Override
    public void a(okhttp3.g call, am response) {
        request.setResponse(response);

        successListener.onSuccess(request.parseResponse());
    }
}
