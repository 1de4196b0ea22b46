/*
 * DataUsageFragment registers this receiver for connectivity and Wi-Fi state broadcasts while
 * resumed. Each broadcast re-runs the fragment's connection-state refresh.
 */
package com.pelsatro.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {

    final DataUsageFragment fragment;

    ConnectivityReceiver(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshConnectionState();
    }
}
