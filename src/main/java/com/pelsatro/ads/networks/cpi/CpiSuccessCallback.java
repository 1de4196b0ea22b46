/*
 * Handles the CPI server's reply. An unsuccessful response, or one with no ads list, is reported
 * as ERROR_CALLING_TO_JANA_API. Otherwise every returned ad is appended to the provider's shared
 * queue, and one ad is dispatched, with ads for installed apps skipped.
 */
package com.pelsatro.ads.networks.cpi;

import android.content.Context;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.client.api.ApiResponse;

import java.util.ArrayList;

final class CpiSuccessCallback implements ApiResponse.SuccessListener {

    final AdLoadListener callback;
    final Context context;

    CpiSuccessCallback(AdLoadListener callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (!response.isSuccessful()) {
            callback.onError(CpiAdProvider.ERROR_CALLING_TO_JANA_API);
            return;
        }
        ArrayList ads = ((CpiRequest.CpiResponse) response).getAds();
        if (ads == null) {
            callback.onError(CpiAdProvider.ERROR_CALLING_TO_JANA_API);
            return;
        }
        // Ads beyond the one dispatched stay in the static queue, so the provider's next request
        // is served from it without a network call.
        for (Object ad : ads) {
            CpiAdProvider.adQueue.add(ad);
        }
        CpiAdProvider.dispatchQueuedAd(context, callback);
    }
}
