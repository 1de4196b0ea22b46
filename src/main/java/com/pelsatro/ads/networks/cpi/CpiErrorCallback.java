/*
 * Turns any failed call to the CPI server into the listener's onError with
 * ERROR_CALLING_TO_JANA_API, so callers see one code for every transport failure.
 */
package com.pelsatro.ads.networks.cpi;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.client.api.ApiResponse;

final class CpiErrorCallback implements ApiResponse.ErrorListener {

    final AdLoadListener callback;

    CpiErrorCallback(AdLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.onError(CpiAdProvider.ERROR_CALLING_TO_JANA_API);
    }
}
