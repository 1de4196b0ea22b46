/*
 * Positive-button handler for the data-usage tutorial dialog; it only sends the OK-click analytics
 * strings and leaves the show-tutorial flag set, so the tutorial stays enabled.
 */
package com.pelsatro.app.tutorial;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

final class DialogOkListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DialogOkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApiHelper.sendResourceStrings(activity,
                new int[]{R.string.k2_tutorial_data_usage_popup, R.string.k3_tutorial_ok_click});
    }
}
