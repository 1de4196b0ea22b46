/*
 * Shows the recharge history list. On view creation it fills the list from the local repository on
 * a background thread behind a loading indicator. A swipe-to-refresh instead goes through
 * LoadHistoryTask, which runs the upload and fetch calls first. Both paths end in showHistory,
 * which posts the list to the main thread. There ShowHistoryTask replaces the items and switches
 * the loading, list and empty views.
 */
package com.pelsatro.app.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatro.app.R;
import com.pelsatro.app.util.RechargeListAdapter;
import com.pelsatro.app.lockscreen.MainThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryFragment extends BaseTabFragment {
    protected RechargeListAdapter adapter;
    /**
     * Backing list given to the adapter in setupList; ShowHistoryTask clears and refills it on the
     * main thread.
     */
    protected List items = new ArrayList();
    SwipeRefreshLayout refreshLayout;
    View emptyView;
    RecyclerView historyList;
    View loadingView;

    @Override
    public void onViewCreated(View inflatedLayout, ViewGroup container, Bundle savedInstanceState) {
        historyList = (RecyclerView) inflatedLayout.findViewById(R.id.recharge_list);
        emptyView = inflatedLayout.findViewById(R.id.no_recharge_history);
        refreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.recharge_history_swipe_refresh_layout);
        loadingView = inflatedLayout.findViewById(R.id.recharge_history_loading_indicator);

        setupList();
        setupRefreshListener();
        reloadHistory();
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        historyList.setLayoutManager(layoutManager);
        adapter = new RechargeListAdapter(getContext(), items);
        historyList.setAdapter(adapter);
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new RechargeRefreshListener(this));
    }

    /**
     * Invoked by the swipe-to-refresh listener; does nothing once the fragment has no context.
     */
    final void loadHistory() {
        Context context = getContext();
        if (context != null) {
            new Thread(new LoadHistoryTask(this, context)).start();
        }
    }

    /**
     * May be called from worker threads; the list itself is applied on the main thread.
     */
    void showHistory(List recharges) {
        MainThreadUtil.runOnMainThread(new ShowHistoryTask(this, recharges));
    }

    /**
     * The loading indicator goes up first; ShowHistoryTask hides it once the repository read is
     * displayed.
     */
    private void reloadHistory() {
        showLoading();
        new Thread(new ReloadHistoryTask(this)).start();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_history;
    }

    @Override
    public int getTitleRes() {
        return R.string.history;
    }
}
