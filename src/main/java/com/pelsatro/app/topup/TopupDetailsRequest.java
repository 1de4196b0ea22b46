/*
 * Fetches top-up details and converts the reply's data map into a TopupInfo.
 */
package com.pelsatro.app.topup;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class TopupDetailsRequest extends SignedRequest {

    @Override
    protected String getEndpoint() {
        return "topup_details";
    }

    @Override
    public ApiResponse parseResponse() {
        return new TopupDetailsResponse(response);
    }

    public static class TopupDetailsResponse extends ApiResponse {
        private TopupInfo topupInfo;

        public TopupDetailsResponse(Response response) {
            super(response);
        }

        @Override
        protected void onParsed() {
            // Runs whether or not the call succeeded. A null data map gives a TopupInfo marked
            // unavailable rather than null, so getTopupInfo is non-null once parsing has run.
            topupInfo = TopupInfo.fromMap(data);
        }

        public TopupInfo getTopupInfo() {
            return topupInfo;
        }
    }
}
