/*
 * Reads every stored top-up on a worker thread, with no sync calls first, and hands the list to
 * showHistory for display on the main thread.
 */
package com.pelsatro.app.home;

import com.pelsatro.app.database.UsageRepository;

class ReloadHistoryTask implements Runnable {
    final RechargeHistoryFragment fragment;

    ReloadHistoryTask(RechargeHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showHistory(UsageRepository.getInstance(fragment.getContext()).getAllTopups());
    }
}
