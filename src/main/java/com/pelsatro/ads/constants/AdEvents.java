package com.pelsatro.ads.constants;

/**
 * Category and event names that the adapters pass to ApiClientConfig.trackEvent.
 */
public class AdEvents {

    public static String CATEGORY = "fib_ad_util";
    public static String EVENT_LOAD_FAILED = "load_failed";
    public static String EVENT_LOAD_SUCCESS = "ad_load_success";
    public static String EVENT_AD_REQUESTED = "ad_requested";
    public static String EVENT_LOAD_WARNING = "ad_load_warning";
}
