/*
 * Answers connectivity questions through the ConnectivityManager system service. isOnline is true
 * only when the Wi-Fi or the mobile network reports connected, so other network types do not
 * count. The Wi-Fi, mobile and metered checks each return false when the service is unavailable.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Check if there is any connectivity to a Wifi network
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null != connectivityManager ? connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;

        // False when the platform has no Wi-Fi network info, as on devices without Wi-Fi.
        return null != networkInfo && networkInfo.isConnected();
    }

    /**
     * Check if there is any connectivity to a mobile network
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null != connectivityManager ? connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;

        return null != networkInfo && networkInfo.isConnected();
    }

    public static boolean isOnline(Context context) {
        // Wi-Fi is checked first, and the mobile query runs only when Wi-Fi is not connected.
        return isWifiConnected(context) || isMobileConnected(context);
    }

    // Check if the active network is metered
    public static boolean isMetered(Context context) {

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With the service present, this gives the platform's view of whether the active network
        // is metered.
        return null != connectivityManager && connectivityManager.isActiveNetworkMetered();
    }
}
