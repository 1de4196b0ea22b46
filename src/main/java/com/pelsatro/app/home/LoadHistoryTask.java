/*
 * Background job behind the history swipe-to-refresh. It runs the traffic upload, the usage
 * request and the top-up fetch in turn, and reads every stored top-up only after those return. It
 * then posts the list for display and stops the refresh spinner on the main thread.
 */
package com.pelsatro.app.home;

import android.content.Context;

import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.lockscreen.MainThreadUtil;
import com.pelsatro.app.lockscreen.TopupDataSync;
import com.pelsatro.app.lockscreen.TrafficStatsUploader;

class LoadHistoryTask implements Runnable {
    final RechargeHistoryFragment fragment;

    final Context context;

    LoadHistoryTask(RechargeHistoryFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        TrafficStatsUploader.uploadTrafficStats(context);
        TrafficStatsUploader.requestDataUsage(context);
        TopupDataSync.fetchTopupData(context);
        fragment.showHistory(UsageRepository.getInstance(fragment.getContext()).getAllTopups());
        MainThreadUtil.runOnMainThread(new StopRefreshTask(this));
    }
}
