package com.ralvonix.lockscreen.sdk.helper;

import android.content.Intent;
import android.view.View;

import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;

/**
 * Handles the "use pelsatro" settings button click on the settings card.
 * Launches the stored settings intent and finishes the lock screen.
 */
final class SettingsClickListener implements View.OnClickListener {

    final DemoLockScreenActivity activity;
    final Intent intent;

    SettingsClickListener(DemoLockScreenActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        // The stored intent is launched first, then finish() closes the lock screen. The intent is
        // the one passed in by showSettingsCard.
        activity.startActivity(intent);
        activity.finish();
    }
}
