/*
 * Task that calls TopupPeriod.syncTopupPeriod with the service it was built with, each time it
 * runs, on whichever thread runs it.
 */
package com.pelsatro.app.service;

import com.pelsatro.app.lockscreen.TopupPeriod;

/**
 * One heartbeat: syncs the temporal top-up period with the server.
 */
class HeartbeatRunnable implements Runnable {
    final HeavyweightHeartbeatTaskService service;

    HeartbeatRunnable(HeavyweightHeartbeatTaskService service) {
        this.service = service;
    }

    @Override
    public void run() {
        TopupPeriod.syncTopupPeriod(service);
    }
}
