/*
 * Runs on the UI thread through AppVersionChecker.showUpgradeDialog and builds the upgrade dialog
 * with update and no-thanks buttons. Each button's listener gets this task so it can reach the
 * activity.
 */
package com.pelsatro.app.lockscreen;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

final class UpgradeDialogTask implements Runnable {
    final Activity activity;

    UpgradeDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        dialog.setTitle(R.string.update_pelsatro)
                .setMessage(R.string.update_dialog_message)
                .setPositiveButton(R.string.update, new UpdateClickListener(this))
                .setNegativeButton(R.string.no_thanks, new NoThanksClickListener(this));

        // The view is reported when the dialog is built, just before it is shown.
        ApiHelper.sendResourceStrings(activity, new int[]{R.string.k2_update_soft_nudge, R.string.k3_soft_nudge_viewed});

        dialog.show();
    }
}
