/*
 * Error for AppVersionTooLowException responses, shown with its own error string. populate reads
 * the message through the superclass, then the minimum and suggested versions and a download URL
 * from the same map.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;
import com.pelsatro.client.util.MapValues;

import java.util.Map;

public class AppVersionTooLowException extends FIBError {
    public static String MINIMUM_APP_VERSION_KEY = "MINIMUM_APP_VERSION";
    public static String MINIMUM_SUGGESTED_APP_VERSION_KEY = "minimum_suggested_app_version";
    public static String URL_FOR_APK_DOWNLOAD_KEY = "url_for_apk_download";

    private int minimumAppVersion;
    private int minimumSuggestedAppVersion;
    private String urlForApkDownload;

    public AppVersionTooLowException() {
        errorType = R.string.app_version_too_low;
    }

    @Override
    public void populate(Map map) {
        super.populate(map);
        // Absent version keys become 0, which looks the same as a real 0; an absent URL becomes
        // null.
        minimumAppVersion = MapValues.getOrDefault(map, Integer.class, MINIMUM_APP_VERSION_KEY, 0);
        minimumSuggestedAppVersion = MapValues.getOrDefault(map, Integer.class, MINIMUM_SUGGESTED_APP_VERSION_KEY, 0);
        urlForApkDownload = MapValues.getOrDefault(map, String.class, URL_FOR_APK_DOWNLOAD_KEY, null);
    }

    public int getMinimumAppVersion() {
        return  minimumAppVersion;
    }

    public int getMinimumSuggestedAppVersion() {
        return  minimumSuggestedAppVersion;
    }
}
