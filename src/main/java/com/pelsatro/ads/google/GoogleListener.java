/*
 * Handles AdLoader-level events for a Google request. A failure is passed to the caller by its
 * code and counted toward GoogleAdapter's cooldown. A load is only logged, because
 * GoogleLoadCallback delivers the ad itself.
 */
package com.pelsatro.ads.google;

import android.util.Log;

import com.pelsatro.ads.AdLoadListener;
import com.google.android.gms.ads.AdListener;

final class GoogleListener extends AdListener {

    final AdLoadListener listener;

    GoogleListener(AdLoadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        listener.onError(errorCode);
        // The count rises after the caller has been told, so it affects only later requests.
        GoogleAdapter.failureCount.incrementAndGet();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.e(GoogleAdapter.TAG, "Ad loaded");
    }
}
