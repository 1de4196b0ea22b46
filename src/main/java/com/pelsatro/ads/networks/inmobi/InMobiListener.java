/*
 * Passes the SDK's native-ad load callbacks on to the app's AdLoadListener and keeps
 * InMobiAdProvider's shared failure counter up to date. A success wraps the native object and
 * resets the counter, while a failure logs the status, reports it and increments the counter.
 * Display, dismiss and leave-application events are ignored.
 */
package com.pelsatro.ads.networks.inmobi;

import android.util.Log;

import com.pelsatro.ads.AdLoadListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

/**
 * InMobi listener
 */

final class InMobiListener implements InMobiNative.NativeAdListener {

    final AdLoadListener callback;

    InMobiListener(AdLoadListener callback) {
        this.callback = callback;
    }


    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        InMobiNativeAd inMobiNativeAd = new InMobiNativeAd(inMobiNative);
        callback.onAdLoaded(inMobiNativeAd);
        // The reset comes after a success, so only consecutive failures build toward the cooldown.
        InMobiAdProvider.loadFailureCount.set(0);

    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        Log.e(InMobiAdProvider.TAG, "Status code:"
                + inMobiAdRequestStatus.getStatusCode() + " : "
                + inMobiAdRequestStatus.getMessage());
        // The code passed on is the ordinal of the SDK's status-code enum, so it depends on the
        // order of that enum's constants.
        callback.onError(inMobiAdRequestStatus.getStatusCode().ordinal());
        // Once this reaches 5, the provider's next request starts a five-minute cooldown and sets
        // the counter back to 0.
        InMobiAdProvider.loadFailureCount.incrementAndGet();
    }

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {
        // Do nothing
    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {
        // Do nothing
    }

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {
        // Do nothing
    }

}
