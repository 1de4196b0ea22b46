/*
 * Loads Google custom-template native ads and throttles them with two things: a failure counter
 * shared by the whole process, and a cooldown per placement and ad unit kept in shared
 * preferences. requestNativeAd checks the ids and turns five or more recorded failures into a
 * five-minute cooldown. It then either refuses the request with -128 or builds an AdLoader, with
 * GoogleLoadCallback for results and GoogleListener for failures. Those two classes update
 * failureCount: each failure increments it, and a successful template load resets it to zero.
 */
package com.pelsatro.ads.google;

import android.content.Context;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.AdRequest;
import com.pelsatro.ads.constants.AdEvents;
import com.pelsatro.ads.marker.AdNetwork;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.pelsatro.app.util.Clock;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.concurrent.atomic.AtomicInteger;

@AdNetwork
public class GoogleAdapter {
    public static final String AD_SOURCE = "google";

    static final String TAG = GoogleAdapter.class.getSimpleName();

    /**
     * Shared by all placements, so failures on one ad unit can start a cooldown for whichever
     * placement happens to be requested next.
     */
    static AtomicInteger failureCount = new AtomicInteger(0);

    public static void requestNativeAd(Context context, AdRequest config,
                                       AdLoadListener callback) {
        if (!config.hasIds()) {
            callback.onError(-256);
            return;
        }

        // Example: after five failures, the next request resets the counter and stores a cooldown
        // for its own placement and ad unit. The check below then refuses that request with -128.
        if (failureCount.get() >= 5) {
            startCooldown(context, config.getPlacementId(), config.getAdUnitId());
        }

        if (isCoolingDown(context, config.getPlacementId(), config.getAdUnitId())) {
            callback.onError(-128);
        } else {
            // The placement id is passed as the AdLoader's ad unit id, and the request's ad unit
            // id as the custom template id.
            new AdLoader.Builder(context, config.getPlacementId())
                    .forCustomTemplateAd(config.getAdUnitId(), new GoogleLoadCallback(callback), null)
                    .withAdListener(new GoogleListener(callback))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setImageOrientation(1)
                            .setRequestMultipleImages(false)
                            .setReturnUrlsForImageAssets(false)
                            .build()
                    ).build()
                    .loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            ApiClientConfig.trackEvent(context, AdEvents.CATEGORY, AdEvents.EVENT_AD_REQUESTED,
                    getAdSource());
        }
    }

    private static String cooldownKey(String placementId, String adUnitId) {
        return String.format("GOOGLE_AD_LOAD_COOLDOWN_END:%s:%s", placementId, adUnitId);
    }

    private static void startCooldown(Context context,
                               String placementId, String adUnitId) {
        // Resetting here means five more failures must be recorded before another cooldown starts.
        failureCount.set(0);
        PrefsHelper.getPrefs(context).edit().putLong(cooldownKey(placementId, adUnitId),
                Clock.getInstance().now() + 5*60*1000).apply();  // set next update to after 5 minutes
    }

    private static boolean isCoolingDown(Context context,
                                         String placementId, String adUnitId) {
        // True only while the stored end time is still in the future.
        return PrefsHelper.getLongOrMinusOne(context, cooldownKey(placementId, adUnitId))
                > Clock.getInstance().now();
    }

    public static String getAdSource() {
        return AD_SOURCE;
    }

    private static String priorityKey(AdRequest config) {
        return String.format("AD_PRIORITY_GOOGLE:%s:%s", config.getPlacementId(), config.getAdUnitId());
    }

    public static void setAdPriority(Context context, AdRequest config, int priority) {
        PrefsHelper.putInt(context, priorityKey(config), priority);
    }

    public static int getAdPriority(Context context, AdRequest config) {
        // Defaults to 1, while the Facebook and AdMob adapters default to 2.
        return PrefsHelper.getInt(context, priorityKey(config), 1);
    }
}
