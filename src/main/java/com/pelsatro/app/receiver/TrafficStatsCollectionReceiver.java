package com.pelsatro.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.lockscreen.PelsaTroToggle;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.lockscreen.TrafficStatsCollector;
import com.pelsatro.app.service.TrafficStatsCollectionService;
import com.pelsatro.app.util.EmulatorDetector;

/**
 * Every minute, while registered, outside a temporal top-up and not on an emulator, collects
 * traffic stats and pushes mobile byte counts to listeners, a broadcast and the lock screen view.
 */
public class TrafficStatsCollectionReceiver extends PeriodicAlarmReceiver {
    private static final String TAG = TrafficStatsCollectionReceiver.class.getSimpleName();

    /**
     * Static, so a service set through any instance is seen by the instances the system creates
     * for each alarm or toggle broadcast.
     */
    private static TrafficStatsCollectionService service;

    @Override
    protected long getIntervalMillis(Context context) {
        // 1000 * 60 = 60,000 ms, one minute.
        return 1000 * 60;
    }

    @Override
    protected String[] getHeartbeatActions(Context context) {
        // The first entry is the alarm's own action. The toggle action also triggers a collection
        // and then starts or stops the alarm.
        return new String[] {
                "com.pelsatro.app.Receiver.TrafficStatsCollectionReceiver.Heartbeat",
                BroadcastActions.TOGGLED_ACTION,
        };
    }

    @Override
    protected String getHeartbeatAction(Context context) {
        // Must stay the first entry of getHeartbeatActions, because scheduled alarms carry this
        // action and onReceive dispatches only listed actions.
        return getHeartbeatActions(context)[0];
    }

    public void setService(TrafficStatsCollectionService service) {
        this.service = service;
    }

    @Override
    protected void onHeartbeat(Context context, String action) {
        if (!TopupPeriod.hasTemporalTopup(context) && !EmulatorDetector.isEmulatorCached(context)) {
            if (RegistrationManager.isRegistered(context)) {
                TrafficStatsCollector.collectTrafficStats(context);

                // Return the number of bytes transmitted over mobile interfaces on this device since boot.
                // This excludes Wifi, Ethernet, etc not using the mobile interface.
                long txBytes = TrafficStats.getMobileTxBytes();

                // Return the number of bytes received over mobile interfaces on this device since boot.
                // This excludes Wifi, Ethernet, etc not using the mobile interface.
                long rxBytes = TrafficStats.getMobileRxBytes();

                // Pass traffic stats to active listeners.
                if (service != null) {
                    // These are totals since boot, not deltas; listeners get the same values as
                    // the broadcast.
                    service.notifyTraffic(txBytes, rxBytes);
                }

                // Send a broadcast with the new numbers.
                Intent intent = new Intent("TrafficStatsCollectionReceiver.INTENT_ACTION");
                // Receivers read the counts as long extras.
                intent.putExtra("TX_BYTES", txBytes);
                intent.putExtra("RX_BYTES", rxBytes);
                context.sendBroadcast(intent);
                LockscreenAds.sendCustomViewUpdate(context);
            }
        }

        // Only the toggle broadcast changes scheduling, whatever the checks above found, so a
        // toggle during a top-up or when unregistered also schedules or cancels.
        if (BroadcastActions.TOGGLED_ACTION.equals(action)) {
            if (PelsaTroToggle.isEnabled(context)) {
                scheduleHeartbeat(context);
            } else {
                cancelHeartbeat(context);
            }
        }
    }
}
