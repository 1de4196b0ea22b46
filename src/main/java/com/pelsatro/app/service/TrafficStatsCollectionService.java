/*
 * Traffic numbers arrive through notifyTraffic. TrafficStatsCollectionReceiver calls it on each
 * heartbeat through its static service field, which is set here in onStartCommand. Clients bind
 * and add listeners through TrafficStatsBinder.
 */
package com.pelsatro.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelsatro.app.lockscreen.PelsaTroToggle;
import com.pelsatro.app.receiver.TrafficStatsCollectionReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Started and bound service that holds traffic listeners and starts the one-minute collection
 * alarm when PelsaTro is enabled.
 */
public class TrafficStatsCollectionService extends Service {
    private static final String TAG = TrafficStatsCollectionService.class.getSimpleName();

    private TrafficStatsCollectionReceiver receiver;
    private CopyOnWriteArrayList<TrafficStatsListener> listeners;
    private TrafficStatsBinder binder;

    /**
     * Receives the mobile bytes sent and received since boot, as read by the receiver.
     */
    public static abstract class TrafficStatsListener {
        public abstract void onTrafficUpdated(long txBytes, long rxBytes);
    }

    public class TrafficStatsBinder extends Binder {
        TrafficStatsCollectionService service;

        public TrafficStatsBinder(TrafficStatsCollectionService service) {
            this.service = service;
        }

        public void addListener(TrafficStatsListener listener) {
            // Adds to the outer service's list without a null check; notifyTraffic drops null
            // entries.
            listeners.add(listener);
        }
    }

    public TrafficStatsCollectionService() {
        super();
        receiver = new TrafficStatsCollectionReceiver();
        // Copied on write, so a listener can be removed while an update goes through the list.
        listeners = new CopyOnWriteArrayList<>();
        binder = new TrafficStatsBinder(this);
    }

    public void notifyTraffic(long txBytes, long rxBytes) {
        // Each non-null listener gets the same two totals, in list order.
        for (TrafficStatsListener listener : listeners) {
            if (listener != null) {
                listener.onTrafficUpdated(txBytes, rxBytes);
            } else {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        receiver.setService(this);

        // Schedules only while enabled. scheduleHeartbeat leaves an existing alarm untouched, so
        // repeated starts do not stack alarms.
        if (PelsaTroToggle.isEnabled(this)) {
            receiver.scheduleHeartbeat(this);
        }

        return START_STICKY;
    }
}
