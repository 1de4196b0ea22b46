/*
 * Answers connectivity questions through the system ConnectivityManager, reporting Wi-Fi and
 * mobile links separately and combining them for isOnline.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

  public static boolean isWifiConnected(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo wifiInfo =
        connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;

    // A missing connectivity service or network entry counts as not connected rather than
    // throwing.
    return wifiInfo != null && wifiInfo.isConnected();
  }

  public static boolean isMobileConnected(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mobileInfo =
        connectivityManager != null ? connectivityManager.getNetworkInfo(
            ConnectivityManager.TYPE_MOBILE) : null;

    return mobileInfo != null && mobileInfo.isConnected();
  }

  public static String getActiveNetworkTypeName(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() :
                       null;

    // No connectivity service or no active network gives null; otherwise the platform type name
    // such as WIFI or MOBILE is returned.
    if (info == null) {
      return null;
    }

    return info.getTypeName();
  }

  public static boolean isOnline(Context context) {
    // Only Wi-Fi and mobile count, so a device on another transport such as Ethernet reports
    // offline.
    return isWifiConnected(context) || isMobileConnected(context);
  }
}
