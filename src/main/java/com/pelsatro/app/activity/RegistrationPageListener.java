/*
 * Keeps the registration Next button's text in step with the pager: each page selection passes its
 * position to updateNextButtonText, and scroll events are ignored.
 */
package com.pelsatro.app.activity;

import android.support.v4.view.ViewPager;

class RegistrationPageListener implements ViewPager.OnPageChangeListener {
    final RegistrationActivity activity;

    RegistrationPageListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateNextButtonText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
