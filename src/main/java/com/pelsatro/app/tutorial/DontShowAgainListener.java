/*
 * Negative-button handler for the data-usage tutorial dialog. It logs the don't-show-again click,
 * then writes false to the SHOW_TUTORIAL_DIALOG flag that TutorialDialogs.showTutorialIfNeeded
 * checks. After that, later calls stop attaching the tutorial.
 */
package com.pelsatro.app.tutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
    final SharedPreferences prefs;
    final Activity activity;

    DontShowAgainListener(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApiHelper.sendResourceStrings(activity,
                new int[]{R.string.k2_tutorial_data_usage_popup, R.string.k3_tutorial_dont_show_again});
        prefs.edit().putBoolean("com.pelsatro.app.SHOW_TUTORIAL_DIALOG", false).apply();
    }
}
