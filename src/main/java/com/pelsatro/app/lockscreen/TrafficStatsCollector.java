/*
 * Samples the device-wide mobile byte counters and logs them with a timestamp and the toggle
 * state. While the toggle is on and the over-limit flag is not set, it broadcasts when usage since
 * the allowance period start reaches the byte allowance.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.util.Clock;

/**
 * Logs the mobile byte counters with the Free Pass state, and tells when the period's allowance
 * is used up.
 */
public class TrafficStatsCollector {
    public static void collectTrafficStats(Context context) {
        // These counters are totals since boot. On devices that lack them, they return UNSUPPORTED
        // and nothing is logged.
        long txBytes = TrafficStats.getMobileTxBytes();
        long rxBytes = TrafficStats.getMobileRxBytes();
        if (txBytes == TrafficStats.UNSUPPORTED || rxBytes == TrafficStats.UNSUPPORTED) {
            return;
        }
        boolean enabled = PelsaTroToggle.isEnabled(context);
        UsageRepository repository = UsageRepository.getInstance(context);
        repository.logUsage(Clock.getInstance().now(), enabled, txBytes, rxBytes);

        if (enabled && !AllowancePrefs.isOverDataUsageLimit(context)) {
            long used = repository.getUsageSummary(AllowancePrefs.getAllowancePeriodStart(context)).getTotal();
            // Reaching the allowance exactly counts: 100 bytes used of 100 allowed sends the
            // broadcast.
            if (used >= AllowancePrefs.getByteAllowance(context)) {
                context.sendBroadcast(new Intent(BroadcastActions.DATA_LIMIT_REACHED_ACTION));
            }
        }
    }
}
