/*
 * Negative button of the upgrade dialog: it sends the soft-nudge and no-thanks tracking strings
 * for the dialog's activity, then dismisses the dialog.
 */
package com.pelsatro.app.lockscreen;

import android.content.DialogInterface;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

class NoThanksClickListener implements DialogInterface.OnClickListener {
    final UpgradeDialogTask dialogTask;

    NoThanksClickListener(UpgradeDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApiHelper.sendResourceStrings(dialogTask.activity, new int[]{R.string.k2_update_soft_nudge, R.string.k3_no_thanks_clicked});

        dialog.dismiss();
    }
}
