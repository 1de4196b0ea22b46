package com.pelsatro.ads.networks.inmobi;

import android.content.Context;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.AdRequest;
import com.pelsatro.ads.constants.AdEvents;
import com.pelsatro.ads.marker.AdNetwork;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.pelsatro.app.util.Clock;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.inmobi.ads.InMobiNative;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provider of InMobi Native ads
 */
@AdNetwork
public class InMobiAdProvider {
    /**
     * The constant AD_SOURCE.
     */
    public static final String AD_SOURCE = "inmobi";
    static final String TAG = InMobiAdProvider.class.getSimpleName();
    static AtomicInteger loadFailureCount = new AtomicInteger(0);

    /**
     * Request native ad.
     *
     * @param context  the context
     * @param request  the request
     * @param callback the callback
     */
    public static void requestNativeAd(final Context context, AdRequest request, final AdLoadListener callback) {
        // Refused with -256 because the expiry value is needed three ways: it is the id passed to
        // InMobiNative, and it ends the cooldown key and the priority key.
        if (!request.hasExpiry()) {
            callback.onError(-256);
            return;
        }
        // failureCount is shared across all expiry values, but the cooldown is stored per expiry.
        // Five failures from any mix of requests arm the cooldown for whichever expiry is
        // requested next. startCooldown resets the count.
        if (loadFailureCount.get() >= 5) {
            startCooldown(context, request.getExpiry());
        }
        // Checked after the possible start, so the request that reaches the threshold is itself
        // refused with -128.
        if (isInCooldown(context, request.getExpiry())) {
            callback.onError(-128);
            return;
        }
        InMobiNative.NativeAdListener listener = new InMobiListener(callback);
        InMobiNative inMobiNative = new InMobiNative(request.getExpiry(), listener);
        inMobiNative.load();
        // Tracked when the load starts, whatever the later outcome.
        ApiClientConfig.trackEvent(context, AdEvents.CATEGORY, AdEvents.EVENT_AD_REQUESTED, getAdSource());
    }

    private static String cooldownKey(long expiry) {
        return String.format("INMOBI_AD_LOAD_COOLDOWN_END:%s", String.valueOf(expiry));
    }

    private static void startCooldown(Context context, long expiry) {
        loadFailureCount.set(0);
        String key = cooldownKey(expiry);
        // five minutes from now
        long cooldownEnd = Clock.getInstance().now() + 300000L;
        PrefsHelper.getPrefs(context).edit().putLong(key, cooldownEnd).apply();
    }

    private static boolean isInCooldown(Context context, long expiry) {
        long cooldownEnd = PrefsHelper.getLongOrMinusOne(context, cooldownKey(expiry));
        // The comparison is strict, so loads are allowed again at cooldownEnd itself.
        if (cooldownEnd > Clock.getInstance().now()) {
            return true;
        }
        return false;
    }

    /**
     * Gets ad source.
     *
     * @return the ad source
     */
    public static String getAdSource() {
        return AD_SOURCE;
    }

    private static String priorityKey(AdRequest request) {
        return String.format("AD_PRIORITY_INMOBI:%s", String.valueOf(request.getExpiry()));
    }

    /**
     * Sets ad priority.
     *
     * @param context       the context
     * @param request       the request
     * @param adPriorityVal the ad priority val
     */
    public static void setAdPriority(Context context, AdRequest request, int adPriorityVal) {
        PrefsHelper.putInt(context, priorityKey(request), adPriorityVal);
    }

    /**
     * Gets ad priority.
     *
     * @param context the context
     * @param request the request
     * @return the ad priority
     */
    public static int getAdPriority(Context context, AdRequest request) {
        // Defaults to 2 when no priority was stored for this expiry.
        return PrefsHelper.getInt(context, priorityKey(request), 2);
    }
}
