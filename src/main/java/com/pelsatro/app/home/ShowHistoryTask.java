/*
 * Applies a loaded recharge list on the main thread. It replaces the fragment's items and
 * refreshes the adapter, then sets the empty view and reports the outcome through ApiHelper.
 * Finally it hides the loading indicator.
 */
package com.pelsatro.app.home;

import android.content.Context;
import android.view.View;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

import java.util.List;

class ShowHistoryTask implements Runnable {
    final RechargeHistoryFragment fragment;

    final List recharges;

    ShowHistoryTask(RechargeHistoryFragment fragment, List recharges) {
        this.fragment = fragment;
        this.recharges = recharges;
    }

    @Override
    public void run() {
        Context context = fragment.getContext();
        // A null context means the fragment is detached, so nothing is touched and the loading
        // indicator stays as it was.
        if (context != null) {
            fragment.items.clear();
            fragment.items.addAll(recharges);
            fragment.adapter.notifyDataSetChanged();
            // The list view becomes visible either way; only emptyView depends on the count.
            fragment.historyList.setVisibility(View.VISIBLE);
            if (recharges.size() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                // An empty history reports three resource ids. A non-empty one reports two
                // resource strings plus the count, for example "5" for five recharges.
                ApiHelper.sendResourceStrings(context, new int[]{
                        R.string.k2_recharge_history,
                        R.string.k3_recharge_history_view,
                        R.string.k4_no_recharge_history
                });
            } else {
                fragment.emptyView.setVisibility(View.GONE);
                ApiHelper.sendStrings(context, new String[]{
                        context.getString(R.string.k2_recharge_history),
                        context.getString(R.string.k3_recharge_history_view),
                        String.valueOf(recharges.size())
                });
            }

            fragment.hideLoading();
        }
    }
}
