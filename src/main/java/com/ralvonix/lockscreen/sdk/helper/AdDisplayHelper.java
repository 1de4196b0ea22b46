/*
 * Sends an ad to an impression when a Wi-Fi or mobile network is connected, and otherwise queues
 * it back into the ad cache service through the binder. A null context or ad makes showOrQueueAd
 * do nothing, and a null binder makes queueAd drop the ad.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;

import com.ralvonix.lockscreen.sdk.ad.AdBase;
import com.ralvonix.lockscreen.sdk.ad.AdRenderer;
import com.ralvonix.lockscreen.sdk.services.AdCacheService;

public class AdDisplayHelper {

    public static void showOrQueueAd(Context context, AdCacheService.AdCacheBinder binder,
                                     AdBase ad) {
        if (null != context && null != ad) {
            if (NetworkUtils.isOnline(context)) {
                ad.onImpression(context);
            }
            else {
                queueAd(context, binder, ad);
            }
        }
    }

    public static void queueAd(Context context, AdCacheService.AdCacheBinder binder, AdBase ad) {

        // The check passes when the ad's runtime class is AdRenderer. Its wrapped NativeAd is then
        // queued, and any other ad is not queued.
        if (ad.getClass().isAssignableFrom(AdRenderer.class)) {
            AdRenderer rendered = (AdRenderer) ad;

            if (null != binder) {
                binder.queueAd(rendered.getAd());
            }
        }
    }
}
