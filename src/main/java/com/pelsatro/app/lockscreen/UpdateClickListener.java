/*
 * Handles the update dialog's positive click. It reports the soft-nudge click as a pair of
 * resource strings, then opens the store's details page for the app's package, doing both through
 * the dialog task's activity.
 */
package com.pelsatro.app.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpgradeDialogTask dialogTask;

    UpdateClickListener(UpgradeDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApiHelper.sendResourceStrings(dialogTask.activity, new int[]{R.string.k2_update_soft_nudge, R.string.k4_clicked});
        dialogTask.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + dialogTask.activity.getPackageName())));
    }
}
