/*
 * Starts Facebook native ad loads and keeps two values per placement in shared preferences: a
 * cooldown end time and a priority. requestNativeAd rejects a request that has no click URL or an
 * active cooldown. Otherwise it creates the ad, attaches a FacebookListener and starts the load.
 * FacebookListener calls startCooldown for one specific error code, which blocks that placement
 * for 30 minutes.
 */
package com.pelsatro.ads.facebook;

import android.content.Context;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.AdRequest;
import com.pelsatro.ads.constants.AdEvents;
import com.pelsatro.ads.marker.AdNetwork;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.pelsatro.app.util.Clock;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.ralvonix.lockscreen.sdk.common.StringUtils;

@AdNetwork
public class FacebookAdapter {
    public static final String AD_SOURCE = "facebook";

    static final String TAG = FacebookAdapter.class.getSimpleName();

    public static com.facebook.ads.NativeAd getNativeAd(Context context, String placementId) {
        // A blank placement id yields null, which requestNativeAd turns into error -256.
        if (StringUtils.isBlank(placementId)) {
            return null;
        }
        return new com.facebook.ads.NativeAd(context, placementId);
    }

    /**
     * The click URL serves as the placement id, both for the Facebook ad and for the cooldown and priority keys.
     */
    public static void requestNativeAd(Context context, AdRequest config, AdLoadListener callback) {
        // No Click Url Check
        if (!config.hasClickUrl()) {
            callback.onError(-256);
            return;
        }
        // A stored end time later than now means the cooldown is still running, so the caller gets
        // -128 and no network request is made.
        if (PrefsHelper.getLongOrMinusOne(context, cooldownKey(config.getClickUrl())) > Clock.getInstance().now()) {
            callback.onError(-128);
            return;
        }

        com.facebook.ads.NativeAd nativeAd = getNativeAd(context, config.getClickUrl());
        if (nativeAd == null) {
            callback.onError(-256);
        } else {
            // The listener is attached before loadAd is called, so no callback can be missed.
            nativeAd.setAdListener(new FacebookListener(context, config, callback, nativeAd));
            nativeAd.loadAd();
            // Logged once the load has started, whatever its outcome turns out to be.
            ApiClientConfig.trackEvent(context, AdEvents.CATEGORY, AdEvents.EVENT_AD_REQUESTED, getAdSource());
        }
    }

    private static String cooldownKey(String placementId) {
        return String.format("FACEBOOK_AD_LOAD_COOLDOWN_END:%s", placementId);
    }

    static void startCooldown(Context context, String placementId) {
        // Example: with now = 1,000,000 ms the stored end is 2,800,000, because 30*60*1000 =
        // 1,800,000 ms; any request for this placement before then fails with -128.
        PrefsHelper.getPrefs(context).edit().putLong(cooldownKey(placementId),
                Clock.getInstance().now() + 30*60*1000).apply();  // set next update to after 30 minutes
    }

    public static String getAdSource() {
        return AD_SOURCE;
    }

    private static String priorityKey(AdRequest config) {
        // Built from the same click URL that serves as the placement id, so priority and cooldown
        // are both kept per placement.
        return String.format("AD_PRIORITY_FACEBOOK:%s", config.getClickUrl());
    }

    public static void setAdPriority(Context context, AdRequest config, int priority) {
        PrefsHelper.putInt(context, priorityKey(config), priority);
    }

    public static int getAdPriority(Context context, AdRequest config) {
        // Defaults to 2, the same value FacebookNativeAd.getPriority returns.
        return PrefsHelper.getInt(context, priorityKey(config), 2);
    }
}
