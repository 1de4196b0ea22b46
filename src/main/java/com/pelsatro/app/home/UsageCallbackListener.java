/*
 * Listener added to the traffic stats service binder. Each traffic update ignores the byte counts
 * passed in and has DataUsageFragment re-collect and redraw usage.
 */
package com.pelsatro.app.home;

import com.pelsatro.app.service.TrafficStatsCollectionService;

class UsageCallbackListener extends TrafficStatsCollectionService.TrafficStatsListener {
    final UsageServiceConnection connection;

    UsageCallbackListener(UsageServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onTrafficUpdated(long rxBytes, long txBytes) {
        connection.fragment.refreshUsage();
    }
}
