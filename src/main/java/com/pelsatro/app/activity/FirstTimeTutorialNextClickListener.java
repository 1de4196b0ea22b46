/*
 * Handles the tutorial's Next button. It looks up the fragment on the current pager page and acts
 * on its tutorial type: it either starts the interactive tutorial or goes home, shows the ads
 * dialog, or moves the pager to a fixed page.
 */
package com.pelsatro.app.activity;

import android.view.View;

import com.pelsatro.app.tutorial2.TutorialFragment;
import com.pelsatro.app.lockscreen.InteractiveTutorial;

class FirstTimeTutorialNextClickListener implements View.OnClickListener {
    final FirstTimeTutorialActivity activity;
    
    FirstTimeTutorialNextClickListener(FirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        int position = activity.pager.getCurrentItem();
        TutorialFragment fragment = activity.fragments[position];
        
        switch (fragment.getTutorialType()) {
        case START_INTERACTIVE:
        case PREPAY_FRAGMENT:
            // Starts the interactive tutorial only when it is not finished yet; goes home
            // otherwise, or when starting fails.
            if (!InteractiveTutorial.isTutorialFinished(activity)) {
                if (!InteractiveTutorial.startTutorial(activity)) {
                    activity.finishToHome();
                }
            }
            else {
                activity.finishToHome();
            }
            
            // Runs after either the start path or the home path, so the tutorial activity closes
            // in every outcome of these two cases.
            activity.finish();
            break;
        case ADS_ON_LOCKSCREEN_FRAGMENT:
            activity.showAdsDialog();
            break;
        case GET_FREE_RECHARGE_FRAGMENT:
            // Jumps to the fixed index 1 rather than to the next page; any unlisted type falls
            // back to page 0.
            activity.pager.setCurrentItem(1);
            break;
        default:
            activity.pager.setCurrentItem(0);
            break;
        }
    }
    
}
