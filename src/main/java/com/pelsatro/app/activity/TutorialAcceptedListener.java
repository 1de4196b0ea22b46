/*
 * Accept handler for ChinaFirstTimeTutorialActivity that follows the first-time tutorial's accept
 * flow, plus one addition. After notifying the activity, it reports the lockscreen-preview and
 * tutorial-accepted strings. It then marks the opt-in dialog and notification as shown and
 * launches the demo lock screen.
 */
package com.pelsatro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsatro.app.R;
import com.pelsatro.app.home.SettingsFragment;
import com.pelsatro.app.lockscreen.LockscreenSecurity;
import com.pelsatro.app.lockscreen.SecurityOptInDialog;
import com.pelsatro.app.util.ApiHelper;
import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;

class TutorialAcceptedListener implements DialogInterface.OnClickListener {
    final ChinaFirstTimeTutorialActivity activity;
    
    TutorialAcceptedListener(ChinaFirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onTutorialAccepted();
        // Sent before any intent is built, so the report goes out even when no pattern lock is
        // enabled.
        ApiHelper.sendResourceStrings(activity, new int[] {
            R.string.k2_lockscreen_preview,
            R.string.k3_tutorial_accepted,
        });
        
        Intent originalIntent = null; // If lockscreen is enabled start a fragment when lockscreen is dismissed.
        
        // Only when a pattern lock is enabled does the demo get a HomeActivity intent that targets
        // SettingsFragment; otherwise it gets null.
        if (LockscreenSecurity.isPatternLockEnabled(activity)) { // Lockscreen is enabled start settings fragment
            originalIntent = new Intent(activity, HomeActivity.class);
            originalIntent.putExtra("TARGET_FRAGMENT", SettingsFragment.class);
        }
        
        SecurityOptInDialog.setDialogShownThisBoot(activity, true);
        SecurityOptInDialog.markNotificationShownToday(activity);

        DemoLockScreenActivity.launch(activity, originalIntent);
    }
    
}
