/*
 * Allowance listener for the home screen that acts only when the limit is reached, by showing a
 * long toast that top-ups are unavailable. Success and failure are ignored.
 */
package com.pelsatro.app.activity;

import android.widget.Toast;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.AllowancePrefs;

class TopupsUnavailableListener implements AllowancePrefs.AllowanceListener {
    final HomeActivity activity;

    TopupsUnavailableListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Do nothing
    }

    @Override
    public void onFailure() {
        // Do nothing
    }

    @Override
    public void onLimitReached() {
        Toast.makeText(activity, R.string.topups_not_available, Toast.LENGTH_LONG).show();
    }

}
