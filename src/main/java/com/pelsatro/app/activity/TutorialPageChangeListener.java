/*
 * Page-change listener for FirstTimeTutorialActivity that ignores scroll events. On each page
 * selection it updates the Next button text, logs the view and saves the selected fragment's
 * tutorial type.
 */
package com.pelsatro.app.activity;

import android.support.v4.view.ViewPager;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {
    final FirstTimeTutorialActivity activity;
    
    TutorialPageChangeListener(FirstTimeTutorialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public void onPageSelected(int position) {
        activity.updateNextButtonText(position);
        activity.logFragmentView(position);
        // The position indexes activity.fragments directly, so that array must line up with the
        // pager's pages.
        activity.saveCurrentFragment(activity.fragments[position].getTutorialType());
    }
    
}
