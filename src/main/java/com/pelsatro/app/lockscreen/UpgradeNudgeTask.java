/*
 * Runs on a worker thread from startUpgradeNudgeCheck, since both version checks may block on a
 * server request. A required upgrade opens the upgrade screen; a suggested one shows the dialog at
 * most once a day.
 */
package com.pelsatro.app.lockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.pelsatro.app.util.Clock;

final class UpgradeNudgeTask implements Runnable {
    final Activity activity;

    UpgradeNudgeTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppVersionChecker.isUpgradeRequired(activity)) {
            AppVersionChecker.openUpgradeScreen(activity);
        } else if (AppVersionChecker.isUpgradeSuggested(activity)) {
            SharedPreferences prefs = PreferencesStore.getPreferences(activity);

            long lastNudge = prefs.getLong("com.pelsatro.app.SOFT_NUDGE_SHOWN_AT", 0);
            long elapsedSinceLastNudge = Clock.getInstance().now() - lastNudge;

            // nudge once a day
            if (elapsedSinceLastNudge >= DateUtils.DAY_IN_MILLIS) {
                AppVersionChecker.showUpgradeDialog(activity);

                // The time is saved when the dialog is requested, even if showUpgradeDialog skips
                // a finishing activity. With no stored time, elapsed is the whole clock value, so
                // the first nudge always goes ahead.
                prefs.edit().putLong("com.pelsatro.app.SOFT_NUDGE_SHOWN_AT", Clock.getInstance().now()).apply();
            }
        }
    }
}
