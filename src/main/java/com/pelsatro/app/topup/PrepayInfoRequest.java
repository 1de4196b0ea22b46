/*
 * Sends a signed call to the prepay info endpoint; its response adds no fields, so callers read
 * the reply through the ApiResponse methods it inherits.
 */
package com.pelsatro.app.topup;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class PrepayInfoRequest extends SignedRequest {
    @Override
    protected String getEndpoint() {
        return "get_prepay_info";
    }

    @Override
    public ApiResponse parseResponse() {
        return new PrepayInfoResponse(response);
    }

    public static class PrepayInfoResponse extends ApiResponse {

        public PrepayInfoResponse(Response response) {
            super(response);
        }
    }
}
