/*
 * Success listener for the record-impression request sent by AdRenderer; onSuccess ignores the
 * response, whose parseResponse returns null anyway.
 */
package com.ralvonix.lockscreen.sdk.ad;

import com.pelsatro.client.api.ApiResponse;

class ImpressionCallback implements ApiResponse.SuccessListener {

    /*
        Members
     */

    final AdRenderer renderer;

    /*
        Constructor
     */

    ImpressionCallback(AdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // no-op
    }
}
