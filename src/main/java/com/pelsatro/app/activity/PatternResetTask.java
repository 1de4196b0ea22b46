/*
 * Timer task that, when it fires on the Timer thread, hands the pattern clearing to the activity's
 * UI thread through PatternResetRunnable.
 */
package com.pelsatro.app.activity;

import java.util.TimerTask;

class PatternResetTask extends TimerTask {
    final SetPatternActivity activity;

    PatternResetTask(SetPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PatternResetRunnable(this));
    }
}
