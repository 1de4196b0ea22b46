/*
 * Dialog handler that reports the lockscreen-preview and tutorial-declined strings, then dismisses
 * the dialog. It does not call the activity's onTutorialDeclined.
 */
package com.pelsatro.app.activity;

import android.content.DialogInterface;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

class TutorialDeclinedListener implements DialogInterface.OnClickListener {
    final ChinaFirstTimeTutorialActivity activity;
    
    TutorialDeclinedListener(ChinaFirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApiHelper.sendResourceStrings(activity, new int[] {
            R.string.k2_lockscreen_preview,
            R.string.k3_tutorial_declined,
        });

        dialog.dismiss();
    }
    
}
