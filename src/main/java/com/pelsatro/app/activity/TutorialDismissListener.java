/*
 * Dialog handler that tells ChinaFirstTimeTutorialActivity the tutorial was declined, then
 * dismisses the dialog; it reports no strings.
 */
package com.pelsatro.app.activity;

import android.content.DialogInterface;

class TutorialDismissListener implements DialogInterface.OnClickListener {
    final ChinaFirstTimeTutorialActivity activity;
    
    TutorialDismissListener(ChinaFirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onTutorialDeclined();
        
        // turn off the dialog
        dialog.dismiss();
    }
    
}
