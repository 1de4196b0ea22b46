/*
 * Bind callback for DataUsageFragment. When the traffic stats service connects, it stores the
 * binder on the fragment. It also adds a UsageCallbackListener so that service traffic updates
 * refresh the usage meter.
 */
package com.pelsatro.app.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelsatro.app.service.TrafficStatsCollectionService;

class UsageServiceConnection implements ServiceConnection {
    final DataUsageFragment fragment;

    UsageServiceConnection(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.usageService = (TrafficStatsCollectionService.TrafficStatsBinder) service;
        fragment.usageService.addListener(new UsageCallbackListener(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
