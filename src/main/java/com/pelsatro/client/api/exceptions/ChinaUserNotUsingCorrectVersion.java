/*
 * Error for ChinaUserNotUsingCorrectVersion responses, shown with its own error string. populate
 * keeps the superclass message and also takes url_for_apk_download from the map, null when absent.
 */
package com.pelsatro.client.api.exceptions;

import com.pelsatro.client.R;
import com.pelsatro.client.util.MapValues;

import java.util.Map;

public class ChinaUserNotUsingCorrectVersion extends FIBError {
    public static String URL_FOR_APK_DOWNLOAD_KEY = "url_for_apk_download";
    private String urlForApkDownload;

    public ChinaUserNotUsingCorrectVersion() {
        errorType = R.string.invalid_china_version;
    }

    @Override
    public void populate(Map map) {
        super.populate(map);
        urlForApkDownload = MapValues.getOrDefault(map, String.class, URL_FOR_APK_DOWNLOAD_KEY, null);
    }
}
