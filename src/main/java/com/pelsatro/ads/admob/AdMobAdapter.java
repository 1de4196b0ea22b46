/*
 * Requests an AdMob native express ad from the link fields of an AdRequest and stores a priority
 * for each link URL in shared preferences. requestNativeAd builds a medium-rectangle view,
 * attaches an AdMobListener that holds the caller's listener, starts the load and logs a request
 * event. The loaded view reaches the caller later, through that listener. The priority getter and
 * setter share one preference key built from the link URL.
 */
package com.pelsatro.ads.admob;

import android.content.Context;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.AdRequest;
import com.pelsatro.ads.constants.AdEvents;
import com.pelsatro.ads.marker.AdNetwork;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

@AdNetwork
public class AdMobAdapter {
    private static final String TAG = AdMobAdapter.class.getSimpleName();
    public static final String AD_SOURCE = "admob_express";

    public static void requestNativeAd(Context context, AdRequest config, AdLoadListener callback) {
        // Without a link the caller gets error -256 at once, and nothing is loaded or tracked.
        if (!config.hasLink()) {
            callback.onError(-256);
        } else {
            // The link text goes to MobileAds.initialize before the view is built. The link URL serves as both the
            // ad unit id and the priority key.
            MobileAds.initialize(context.getApplicationContext(), config.getLinkText());
            NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdUnitId(config.getLinkUrl());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(new AdMobListener(callback, adView));
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

            // The request event is logged as soon as loading starts, before the outcome is known;
            // success or failure reaches the caller only through AdMobListener.
            ApiClientConfig.trackEvent(context, AdEvents.CATEGORY, AdEvents.EVENT_AD_REQUESTED, getAdSource());
        }
    }

    public static String getAdSource() {
        return AD_SOURCE;
    }

    private static String priorityKey(AdRequest config) {
        // Example: link URL "u1" gives the key "AD_PRIORITY_ADMOB:u1", so each ad unit keeps its
        // own priority.
        return String.format("AD_PRIORITY_ADMOB:%s", config.getLinkUrl());
    }

    public static void setAdPriority(Context context, AdRequest config, int priority) {
        PrefsHelper.putInt(context, priorityKey(config), priority);
    }

    public static int getAdPriority(Context context, AdRequest config) {
        // Defaults to 2 when no priority has been stored for this link URL.
        return PrefsHelper.getInt(context, priorityKey(config), 2);
    }
}
