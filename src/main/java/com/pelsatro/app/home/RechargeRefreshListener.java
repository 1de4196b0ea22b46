/*
 * Connects the history screen's swipe gesture to RechargeHistoryFragment.loadHistory, which syncs
 * and reloads the list on a new thread.
 */
package com.pelsatro.app.home;

import android.support.v4.widget.SwipeRefreshLayout;

class RechargeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RechargeHistoryFragment fragment;

    RechargeRefreshListener(RechargeHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadHistory();
    }
}
