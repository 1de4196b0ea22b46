/*
 * Error listener for the record-impression request sent by AdRenderer; onError does nothing, so
 * failures are ignored.
 */
package com.ralvonix.lockscreen.sdk.ad;

import com.pelsatro.client.api.ApiResponse;

class DismissCallback implements ApiResponse.ErrorListener {

    /*
        Members
     */

    final AdRenderer renderer;

    /*
        Constructor
     */

    DismissCallback(AdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onError() {
        // no-op
    }
}
