/*
 * Per-second CountDownTimer for TemporalTopupFragment; each tick redraws the clock, and finishing
 * hands control back to the fragment.
 */
package com.pelsatro.app.home;

import android.os.CountDownTimer;

class TopupCountdownTimer extends CountDownTimer {

    final TemporalTopupFragment fragment;

    TopupCountdownTimer(TemporalTopupFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.updateCountdownText(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Cleared before the refresh so that a later startCountdown is not blocked by this
        // finished timer.
        fragment.countDownTimer = null;
        fragment.refreshCountdown(); // shows the top-up check or starts another countdown
    }

}
