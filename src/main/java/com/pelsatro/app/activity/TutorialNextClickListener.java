/*
 * Next-button handler for ChinaFirstTimeTutorialActivity. The tutorial type of the fragment on the
 * current page picks the action: show the ads dialog, go home, or advance one page.
 */
package com.pelsatro.app.activity;

import android.view.View;

import com.pelsatro.app.tutorial2.TutorialFragment;

class TutorialNextClickListener implements View.OnClickListener {
    final ChinaFirstTimeTutorialActivity activity;
    
    TutorialNextClickListener(ChinaFirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        int position = activity.pager.getCurrentItem();
        TutorialFragment fragment = activity.fragments[position];
        
        switch (fragment.getTutorialType()) {
        case GET_FREE_RECHARGE_FRAGMENT:
            activity.showAdsDialog();
            break;
            
        case PREPAY_FRAGMENT:
            activity.finishToHome();
            break;
            
        // Any other page type moves the pager on to the next page.
        default:
            // From page 2 this selects page 3; ViewPager clamps an index past the last page to the
            // last page.
            activity.pager.setCurrentItem(position + 1);
        }
    }
    
}
