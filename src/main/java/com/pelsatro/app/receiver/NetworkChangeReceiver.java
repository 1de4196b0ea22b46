package com.pelsatro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.PelsaTroToggle;
import com.pelsatro.app.lockscreen.NetworkState;
import com.pelsatro.app.lockscreen.OfflineTracker;
import com.pelsatro.app.service.NetworkChangeService;

/**
 * Reacts to connectivity and Wi-Fi state broadcasts by deciding again whether PelsaTro is on, then
 * refreshing the status notification and offline tracking.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance, including the ones the system creates for each
     * broadcast, reaches the service last set through setService.
     */
    private static NetworkChangeService service;

    public void setService(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Do nothing if we don't have a context.
        if (context == null) {
            return;
        }

        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Handle changes in network connectivity.
            boolean wifiConnected = NetworkState.isWifiConnected(context);
            boolean allowanceExceeded = AllowancePrefs.isOverDataUsageLimit(context);

            // PelsaTro stays on only while off Wi-Fi and under the data limit; either condition
            // alone turns it off.
            PelsaTroToggle.setEnabled(context, !wifiConnected && !allowanceExceeded,
                    PelsaTroToggle.ToggleTrigger.NETWORK_STATE_CHANGE);

            if (service != null) {
                service.notifyListeners(wifiConnected);
            }

            // Display notification.
            NotificationType.FREE_PASS_STATUS.createHandler().show(context, null);

            // Track offline/online transitions.
            OfflineTracker.trackOfflineTransition(context);
        }
    }
}
