/*
 * Runs on the main thread after LoadHistoryTask finishes and turns off the swipe-to-refresh
 * spinner.
 */
package com.pelsatro.app.home;

class StopRefreshTask implements Runnable {
    final LoadHistoryTask task;

    StopRefreshTask(LoadHistoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.refreshLayout.setRefreshing(false);
    }
}
