/*
 * Reports connectivity by checking the NetworkInfo for the Wi-Fi and mobile types through
 * ConnectivityManager.
 */
package com.pelsatro.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecks {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or missing NetworkInfo yields false instead of throwing.
        NetworkInfo info= cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return (info != null && info.isConnected());
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info= cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        return (info != null && info.isConnected());
    }

    /**
     * Mobile is queried only when Wi-Fi is not connected; transports other than these two types
     * are not counted.
     */
    public static boolean isConnected(Context context) {
        return isWifiConnected(context) || isMobileConnected(context);
    }
}
