/*
 * Counts down a pattern lockout. Each tick shows a try-again message with the time left until the
 * stored lockout end. When the timer finishes, it turns pattern input back on and clears the
 * message.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;

import com.pelsatro.app.util.Clock;
import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;

class RetryTimer extends CountDownTimer {

    final LockScreenContainer container;
    final Context context;

    RetryTimer(LockScreenContainer container, long millisInFuture, long countDownInterval, Context ctx) {
        super(millisInFuture, countDownInterval);
        this.container = container;
        this.context = ctx;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The time shown comes from PatternCodeUtil.getLockoutEnd and the clock, not from
        // millisUntilFinished, and SECOND_IN_MILLIS makes seconds the smallest unit shown.
        container.patternText.setText(context.getString(R.string.try_again_in,
                DateUtils.getRelativeTimeSpanString(PatternCodeUtil
                        .getLockoutEnd(context), Clock.getInstance().now(), DateUtils.SECOND_IN_MILLIS)));
    }

    @Override
    public void onFinish() {
        container.patternInput.enableInput();
        container.patternText.setText("");
    }
}
