package com.pelsatro.ads.networks.cpi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.AdRequest;
import com.pelsatro.ads.constants.AdEvents;
import com.pelsatro.ads.marker.AdNetwork;
import com.ralvonix.lockscreen.sdk.common.ApiClientConfig;
import com.pelsatro.app.util.Clock;
import com.ralvonix.lockscreen.sdk.common.ScreenDensity;
import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.pelsatro.client.api.ApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;

/**
 * Provider of CPI native ads
 */
@AdNetwork
public class CpiAdProvider {

    /**
     * The ad source of the CPI ad network.
     * */
    public static final String AD_SOURCE = "jana_cpi";
    private static final String TAG = CpiAdProvider.class.getSimpleName();
    /**
     * One count is shared by every ad unit. Failures from any units arm the cooldown of whichever
     * unit is requested next.
     */
    private static AtomicInteger failureCount = new AtomicInteger(0);
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private static String lastAdUnit = null;
    public static final int UNKNOWN_ERROR = 99999;
    public static final int ERROR_NO_CPI_ADS = 322395;
    public static final int ERROR_CALLING_TO_JANA_API = 8675309;
    public static final int ERROR_BUILDING_JANA_CPI_REQUEST = 54000355;

    public static final int JSON_PARSING_ERROR = 1337;


    // ads fetched from the server and not served yet
    static final ConcurrentLinkedQueue adQueue = new ConcurrentLinkedQueue();


    /**
     * Request native ad.
     *
     * @param context  the context
     * @param request  the request
     * @param listener     the callback
     */
    public static void requestNativeAd(final Context context, AdRequest request, final AdLoadListener listener) {
        // Refused with -256. The tracking URL is the ad unit sent to the server and the suffix of
        // the cooldown and priority keys.
        if (null == request || !request.hasTrackingUrl()) {
            listener.onError(-256);
            return;
        }
        // Five or more failures start a five-minute cooldown. startCooldown resets the count, so
        // each run of five arms it once.
        if (failureCount.get() >= 5) {
            startCooldown(context, request.getTrackingUrl());
        }
        // Checked after the possible start, so the request that reaches the threshold is refused
        // with -128.
        if (isInCooldown(context, request.getTrackingUrl())) {
            listener.onError(-128);
            return;
        }
        // Queued ads are served before the network is asked. The queue is not keyed by ad unit, so
        // an ad fetched for one unit can be served to a request for another.
        if (adQueue.isEmpty()) {
            requestFromNetwork(context, request, listener);
        } else {
            dispatchQueuedAd(context, listener);
        }
    }

    private static void requestFromNetwork(final Context context, AdRequest request, final AdLoadListener listener) {
        CpiRequest cpiRequest = new CpiRequest(ApiClientConfig.getAndroidId(context), request.getTrackingUrl(), ScreenDensity.densityBucket(context));
        cpiRequest.url = context.getString(com.pelsatro.ads.R.string.cpi_ad_server_url);
        ApiClient client = ApiClientConfig.getClient(context);
        // Without a client nothing is enqueued, and the listener hears of it.
        if (client != null) {
            client.enqueueWithErrorListener(cpiRequest,
                    new CpiSuccessCallback(listener, context),
                    new CpiErrorCallback(listener));
        } else {
            listener.onError(ERROR_CALLING_TO_JANA_API);
        }
    }

    /*
    * Called by the success callback or for a cache hit.
    */
    static void dispatchQueuedAd(Context context, AdLoadListener listener) {
        // The installed list is read once per dispatch, before the queue is drained.
        Set installedPackages = installedPackages(context);
        CpiAd ad;
        // Ads whose package is already installed are removed for good, not requeued. Polling stops
        // at the first ad that is not installed.
        do {
            ad = (CpiAd) adQueue.poll();
        } while (ad != null && installedPackages.contains(ad.getApkId()));
        // Only this outcome raises failureCount. API and transport errors do not, and a served ad
        // does not reset it.
        if (ad == null) {
            listener.onError(ERROR_NO_CPI_ADS);
            failureCount.getAndIncrement();
        } else {
            listener.onAdLoaded(ad);
        }
    }

    // Get installed android package names, to filter them out of CPI ad selection
    private static Set installedPackages(Context context) {
        PackageManager pmanager = context.getPackageManager();
        List<ApplicationInfo> packages;
        try {
            packages = pmanager.getInstalledApplications(0);
        } catch (RuntimeException e) {
            // catch runtime exception, install list is non-essential and the request should be allowed to succeed
            Log.w(TAG, e.getMessage(), e);
            // Tracks the wrapped cause's class when there is one, else the exception's own class.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            ApiClientConfig.trackEvent(context, AdEvents.CATEGORY, AdEvents.EVENT_LOAD_WARNING, "package_manager_failed", cause.getClass().getName());
            // With an empty list, no ad is filtered out as installed.
            packages = new ArrayList<>();
        }
        Set installedPackages = new HashSet(packages.size());
        for(ApplicationInfo pack : packages) {
            installedPackages.add(pack.packageName);
        }
        return installedPackages;
    }

    private static String cooldownKey(String adUnit) {
        return String.format("JANA_CPI_AD_LOAD_COOLDOWN_END:%s", adUnit);
    }

    private static void startCooldown(Context context, String adUnit) {
        failureCount.set(0);
        String key = cooldownKey(adUnit);
        // five minutes from now
        long cooldownEnd = Clock.getInstance().now() + 300000L;
        PrefsHelper.getPrefs(context).edit().putLong(key, cooldownEnd).apply();
    }

    private static boolean isInCooldown(Context context, String adUnit) {
        long cooldownEnd = PrefsHelper.getLongOrMinusOne(context, cooldownKey(adUnit));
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

    private static String priorityKey(AdRequest request) {
        return String.format("AD_PRIORITY_JANA_CPI:%s", request.getTrackingUrl());
    }

    /**
     * Gets ad priority.
     *
     * @param context the context
     * @param request the request
     * @return the ad priority
     */
    public static int getAdPriority(Context context, AdRequest request) {
        // Defaults to 1 when no priority was stored for this tracking URL.
        return PrefsHelper.getInt(context, priorityKey(request), 1);
    }

}
