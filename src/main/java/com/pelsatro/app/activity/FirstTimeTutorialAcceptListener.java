/*
 * Dialog handler for accepting the first-time tutorial. It notifies the activity and marks the
 * security opt-in dialog as shown this boot and its notification as shown today. Then it launches
 * the demo lock screen with an optional follow-up intent.
 */
package com.pelsatro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsatro.app.home.SettingsFragment;
import com.pelsatro.app.lockscreen.LockscreenSecurity;
import com.pelsatro.app.lockscreen.SecurityOptInDialog;
import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;

class FirstTimeTutorialAcceptListener implements DialogInterface.OnClickListener {
    final FirstTimeTutorialActivity activity;
    
    FirstTimeTutorialAcceptListener(FirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onTutorialAccepted();
        
        // Stays null when no pattern lock is enabled, and the demo launch then receives null as
        // its follow-up intent.
        Intent originalIntent = null; // If lockscreen is enabled start a fragment when lockscreen is dismissed.
        
        if (LockscreenSecurity.isPatternLockEnabled(activity)) { // Lockscreen is enabled start settings fragment
            originalIntent = new Intent(activity, HomeActivity.class);
            // The extra is a Class object, stored as a Serializable, so it has to be read back
            // with getSerializableExtra.
            originalIntent.putExtra("TARGET_FRAGMENT", SettingsFragment.class);
        }
        
        SecurityOptInDialog.setDialogShownThisBoot(activity, true);
        SecurityOptInDialog.markNotificationShownToday(activity);

        DemoLockScreenActivity.launch(activity, originalIntent);
    }
    
}
