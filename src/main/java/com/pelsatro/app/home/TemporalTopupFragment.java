/*
 * Counts down to the end of the current top-up period and, once it has passed, shows a top-up
 * check screen while polling. TopupCountdownTimer ticks each second to redraw the clock and the
 * progress bar. When it finishes, refreshCountdown compares the period end with now. It either
 * restarts the countdown or shows the check and polls every 15 seconds. Each poll whose sync
 * returns true runs refreshCountdown again on the main thread, which stops polling once the end
 * lies in the future.
 */
package com.pelsatro.app.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.TopupPeriod;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TemporalTopupFragment extends BaseTabFragment {

    private static final String TAG = TemporalTopupFragment.class.getSimpleName();
    private ScheduledExecutorService refreshExecutor;

    private TextView countdownText;
    private View topupCheckLayout;
    private View countdownLayout;
    private ProgressBar progressBar;

    /**
     * Non-null means a countdown is running; startCountdown refuses to start a second one, and
     * TopupCountdownTimer.onFinish clears it.
     */
    CountDownTimer countDownTimer = null;

    @Override
    public void onViewCreated(View inflatedLayout, ViewGroup container, Bundle savedInstanceState) {
        countdownText = (TextView) inflatedLayout.findViewById(R.id.home_temporal_countdown_timer);
        countdownLayout = inflatedLayout.findViewById(R.id.home_temporal_countdown_layout);
        topupCheckLayout = inflatedLayout.findViewById(R.id.home_temporal_topup_check_layout);
        progressBar = (ProgressBar) inflatedLayout.findViewById(R.id.home_temporal_countdown_progress_bar);
        startCountdown();
    }

    private void startCountdown() {
        if (countDownTimer != null) {
            return;
        }
        // Times are in seconds: a period end 3,600 s after now gives a 3,600,000 ms timer ticking
        // every 1,000 ms. An end at or before now goes straight to polling.
        long nowSeconds = System.currentTimeMillis() / 1000;
        long unadjustedPeriodEnd = TopupPeriod.getUnadjustedPeriodEnd(getContext());
        long timeDifferenceSeconds = unadjustedPeriodEnd - nowSeconds;
        if (timeDifferenceSeconds <= 0) {
            startPolling();
        } else {
            countDownTimer = new TopupCountdownTimer(this, timeDifferenceSeconds * 1000, 1000);
            countDownTimer.start();
        }
    }

    final void refreshCountdown() {
        long unadjustedPeriodEnd = TopupPeriod.getUnadjustedPeriodEnd(getContext());
        long nowSeconds = System.currentTimeMillis() / 1000;
        // Only an end strictly before now counts as ended. An end equal to now takes the else
        // path, where startCountdown sees a zero difference and starts polling.
        if (unadjustedPeriodEnd < nowSeconds) {
            showTopupCheck();
            startPolling();
        } else {
            stopPolling();
            showCountdown();
            // Cancelling first is required, because startCountdown returns early while a timer is
            // still set.
            cancelCountdown();
            startCountdown();
        }
    }

    private void showTopupCheck() {
        countdownLayout.setVisibility(View.GONE);
        topupCheckLayout.setVisibility(View.VISIBLE);
    }

    private void showCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        topupCheckLayout.setVisibility(View.GONE);
    }

    private void startPolling() {
        if (refreshExecutor == null) {
            refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first poll runs immediately and each later one 15 seconds after the previous one
            // completes; the null check keeps a single executor.
            refreshExecutor.scheduleWithFixedDelay(new ConnectivityPollTask(this), 0, 15, TimeUnit.SECONDS);
        }
    }

    public void stopPolling() {
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
            refreshExecutor = null;
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    void updateCountdownText(long millisUntilFinished) {
        // Example: 3,725,000 ms is 3,725 s, shown as 01:02:05. Hours do not wrap, so 100 hours
        // shows as 100. Locale.ENGLISH keeps the digits ASCII.
        int hours = (int) ((millisUntilFinished / 1000) / 60 / 60);
        int minutes = (int) ((millisUntilFinished / 1000) / 60 % 60);
        int seconds = (int) ((millisUntilFinished / 1000) % 60);
        countdownText.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds));
        TopupPeriod.updateProgressBar(context, progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        LockscreenAds.sendCustomViewUpdate(context);
        TopupPeriod.updateProgressBar(context, progressBar);
        startCountdown();
    }

    @Override
    public void onPause() {
        // Polling starts again from onResume's countdown once the period has ended.
        cancelCountdown();
        stopPolling();
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_temporal_topup;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_usage_tab;
    }
}
