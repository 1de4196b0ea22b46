/*
 * Builds one shared API client from the base URL, app id and app version stored through
 * PrefsHelper, plus the device's Android ID, and sends tracking events to it. The setters only
 * write preferences, and getClient reads them once, on its first call with a non-null context.
 * Settings stored after that call never reach the client, so they must be set first.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;
import android.provider.Settings;

import com.pelsatro.client.api.ApiClient;

public class ApiClientConfig {

    private static ApiClient client = null;

    /**
     * Creates the client at most once; later calls return the cached instance whatever context
     * they pass. Returns null until a call supplies a non-null context.
     */
    public static ApiClient getClient(Context context) {
        if (client == null && context != null)
            client = ApiClient.createWithoutCountry(
                    context, getBaseUrl(context), getAndroidId(context), getAppId(context), getAppVersion(context), false);
        return client;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Each resource id becomes a string in the same position, so ids 5 and 9 send the fields
     * "get(5)" and "get(9)" in that order.
     */
    public static void trackEventFromResources(Context context, int... ids) {
        if (context != null)
            trackEvent(context, resolveStrings(context, ids));
    }

    private static String[] resolveStrings(Context context, int... ids) {
        String[] result = new String[ids.length];
        for (int i = 0; i < ids.length; ++i)
            result[i] = context.getString(ids[i]);
        return result;
    }

    /**
     * The event is dropped without error when no client exists.
     */
    public static void trackEvent(Context context, String... fields) {
        ApiClient client = getClient(context);
        if (client != null)
            client.trackEvent(fields);
    }

    public static String getBaseUrl(Context context) {
        return PrefsHelper.getString(context, "API_CLIENT_BASE_URL");
    }

    public static String getAppId(Context context) {
        return PrefsHelper.getString(context, "API_CLIENT_APP_ID");
    }

    public static int getAppVersion(Context context) {
        // Reads 0 when no version was ever stored.
        return PrefsHelper.getInt(context, "API_CLIENT_APP_VERSION", 0);
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        PrefsHelper.putString(context, "API_CLIENT_BASE_URL", baseUrl);
    }


    public static void setAppId(Context context, String appId) {
        PrefsHelper.putString(context, "API_CLIENT_APP_ID", appId);
    }

    public static void setAppVersion(Context context, int appVersion) {
        PrefsHelper.putInt(context, "API_CLIENT_APP_VERSION", appVersion);
    }
}
