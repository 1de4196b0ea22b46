/*
 * Receives the ad network's load results and moves them onto the lock screen activity's UI thread.
 * A loaded ad goes to AdLoadSuccessTask and an error goes to AdLoadFailureTask, which ignores the
 * error code.
 */
package com.ralvonix.lockscreen.sdk.helper;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.NativeAd;

/**
 * Custom callback to handle ad load
 * events on the main thread.
 */
class AdLoadCallback implements AdLoadListener {

    /**
     * Both task classes reach the activity and setCurrentAd through this loader.
     */
    final AdLoader adLoader;

    AdLoadCallback(AdLoader adHelper) {
        this.adLoader = adHelper;
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        adLoader.activity.runOnUiThread(new AdLoadSuccessTask(this, ad));
    }

    @Override
    public void onError(int i) {
        adLoader.activity.runOnUiThread(new AdLoadFailureTask(this));
    }
}
