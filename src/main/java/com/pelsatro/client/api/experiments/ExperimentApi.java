/*
 * Signed request to the experiments endpoint. parseResponse wraps whatever the inherited response
 * field holds at that moment in an ExperimentsCall, which adds nothing to ApiResponse.
 */
package com.pelsatro.client.api.experiments;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class ExperimentApi extends SignedRequest {

    @Override
    public ApiResponse parseResponse() {
        return newCall();
    }

    @Override
    protected String getEndpoint() {
        return "experiments";
    }

    public ExperimentsCall newCall() {
        return new ExperimentsCall(response);
    }

    public class ExperimentsCall extends ApiResponse {

        public ExperimentsCall(Response response) {
            super(response);
        }

    }

}
