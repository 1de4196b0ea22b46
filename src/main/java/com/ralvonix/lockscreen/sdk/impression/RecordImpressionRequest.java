/*
 * Signed request to the record_ad_impression endpoint with no parameters; parseResponse returns
 * null, so no response object is built.
 */
package com.ralvonix.lockscreen.sdk.impression;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

public class RecordImpressionRequest extends SignedRequest {

    /*
        Endpoint Definition
     */

    @Override
    protected String getEndpoint() {
        return "record_ad_impression";
    }

    /*
        API Response class
     */

    @Override
    public ApiResponse parseResponse() {
        return null;
    }
}
