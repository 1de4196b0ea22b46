/*
 * ConnectivityPollTask posts this to the main looper so that refreshCountdown touches views and
 * timers on the UI thread.
 */
package com.pelsatro.app.home;

class MainThreadRefreshTask implements Runnable {
    final ConnectivityPollTask task;

    MainThreadRefreshTask(ConnectivityPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.refreshCountdown();
    }
}
