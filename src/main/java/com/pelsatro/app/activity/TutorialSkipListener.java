/*
 * Dialog handler that records the tutorial as accepted and goes straight home, without launching
 * the demo lock screen.
 */
package com.pelsatro.app.activity;

import android.content.DialogInterface;

class TutorialSkipListener implements DialogInterface.OnClickListener {
    final ChinaFirstTimeTutorialActivity activity;
    
    TutorialSkipListener(ChinaFirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onTutorialAccepted();
        
        activity.finishToHome();
    }
    
}
