/*
 * Holds the context, request, caller listener and the ad being loaded, so that callbacks from the
 * Facebook SDK can be translated. Errors are logged, may start the placement cooldown, and are
 * passed on by their code. A load of the tracked ad is wrapped in a FacebookNativeAd.
 */
package com.pelsatro.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.AdRequest;

/**
 * Routes Facebook load events for one request to the caller's AdLoadListener.
 */
final class FacebookListener implements AdListener {
    final Context context;
    final AdRequest config;
    final AdLoadListener callback;
    final com.facebook.ads.NativeAd ad;

    FacebookListener(Context context, AdRequest config, AdLoadListener callback, com.facebook.ads.NativeAd ad) {
        this.context = context;
        this.config = config;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // do nothing;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.e(FacebookAdapter.TAG, error.getErrorCode()+ ": " + error.getErrorMessage());
        // Only error code 1002 starts the cooldown for this request's click URL. The cooldown is
        // written before the caller hears of the error, so a retry made from inside onError is
        // already refused.
        if (error.getErrorCode() == 1002) {
            FacebookAdapter.startCooldown(context, config.getClickUrl());
        }
        callback.onError(error.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A load reported for any other Ad object is ignored, and the caller gets no callback for
        // it.
        if (ad == this.ad) {
            FacebookNativeAd nativeAd = new FacebookNativeAd(context, this.ad);
            callback.onAdLoaded(nativeAd);
        }
    }
}
