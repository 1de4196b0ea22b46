package com.pelsatro.app.home;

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
        // view update goes to the UI thread.
        TrafficStatsCollector.collectTrafficStats(fragment.getContext());
        long usageBytes = UsageRepository.getInstance(fragment.getContext()).getRemainingBytes();
        fragment.getActivity().runOnUiThread(new UsageUpdateTask(this, usageBytes));
    }
}
