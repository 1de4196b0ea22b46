/*
 * Started service that, on every start command, hands itself to its own
 * TrafficStatsPeriodicUploadReceiver instance and has that receiver schedule the heartbeat; onBind
 * returns null, so it cannot be bound.
 */
package com.pelsatro.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelsatro.app.receiver.TrafficStatsPeriodicUploadReceiver;

/**
 * Uploads the traffic stats on the periodic upload alarm, which it schedules.
 */
public class TrafficStatsUploaderService extends Service {
    private final TrafficStatsPeriodicUploadReceiver receiver = new TrafficStatsPeriodicUploadReceiver();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        receiver.setService(this);
        receiver.scheduleHeartbeat(this);
        return START_STICKY;
    }

    /**
     * Every call starts a new thread, so overlapping calls run TrafficUploadTask side by side.
     */
    public void upload() {
        new Thread(new TrafficUploadTask(this)).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
