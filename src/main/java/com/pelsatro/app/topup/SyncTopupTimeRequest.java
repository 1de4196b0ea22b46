/*
 * Fetches the current top-up period from the server and exposes its end and length as longs once
 * both are present in a successful reply.
 */
package com.pelsatro.app.topup;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class SyncTopupTimeRequest extends SignedRequest {
    @Override
    protected String getEndpoint() {
        return "sync_topup_time";
    }

    @Override
    public ApiResponse parseResponse() {
        return new SyncTopupTimeResponse(response);
    }

    public class SyncTopupTimeResponse extends ApiResponse {
        /**
         * Units are whatever the server sends; no conversion happens here.
         */
        private long periodEnd;
        private long periodLength;

        public SyncTopupTimeResponse(Response response) {
            super(response);
        }

        @Override
        protected void onParsed() {
            // Both values are required: if either is missing, the response is marked unsuccessful
            // and both getters keep returning 0.
            if (isSuccessful()) {
                Number periodEndNumber = getValue(Number.class, "topup_period_end");
                if (periodEndNumber == null) {
                    setSuccess(false);
                } else {
                    Number periodLengthNumber = getValue(Number.class, "topup_period_length");
                    if (periodLengthNumber == null) {
                        setSuccess(false);
                    } else {
                        // longValue drops any fractional part, e.g. 1.9 becomes 1.
                        periodEnd = periodEndNumber.longValue();
                        periodLength = periodLengthNumber.longValue();
                    }
                }
            }
        }

        public long getPeriodEnd() {
            return periodEnd;
        }

        public long getPeriodLength() {
            return periodLength;
        }
    }
}
