/*
 * On a click, this listener shows the activity's blocked message with the clicked string. It then
 * starts a view intent for the store's details page of this app's package, using the activity held
 * since construction.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page for the update.
 */
class UpgradeClickListener implements View.OnClickListener {
    final UpgradeActivity activity;

    UpgradeClickListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showBlockedMessage(activity.getString(com.pelsatro.app.R.string.k4_clicked));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
