/*
 * Runs on a TemporalTopupFragment executor thread. When TopupPeriod.syncTopupPeriod returns true,
 * it posts the countdown refresh to the main looper, because refreshCountdown changes views and
 * timers.
 */
package com.pelsatro.app.home;

import android.os.Handler;
import android.os.Looper;

import com.pelsatro.app.lockscreen.TopupPeriod;

class ConnectivityPollTask implements Runnable {
    final TemporalTopupFragment fragment;

    ConnectivityPollTask(TemporalTopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (TopupPeriod.syncTopupPeriod(fragment.getContext())) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new MainThreadRefreshTask(this));
        }
    }
}
