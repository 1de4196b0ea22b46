package com.pelsatro.app.home;

import android.app.Activity;

import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.lockscreen.TrafficStatsCollector;

class UsageSyncTask implements Runnable {
    final DataUsageFragment fragment;

    UsageSyncTask(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs on the executor thread. Collection and the repository read happen here; only the
        // view update goes to the UI thread. A fragment already detached is skipped.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        TrafficStatsCollector.collectTrafficStats(activity);
        long usageBytes = UsageRepository.getInstance(activity).getRemainingBytes();
        activity.runOnUiThread(new UsageUpdateTask(this, usageBytes));
    }
}
