/*
 * Waits for the pager to select a page after its first, then moves the tutorial card to its ready
 * stage and unregisters itself, so the transition runs once per registration.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.support.v4.view.ViewPager;

import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.views.CardView;

/**
 * Triggers the ready card transition when the pager moves past its first page.
 */
final class CardPageChangeListener implements ViewPager.OnPageChangeListener {

    final DemoLockScreenActivity activity;
    final CardView card;

    CardPageChangeListener(DemoLockScreenActivity activity, CardView card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Not used
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting page 0 does nothing and keeps this listener registered.
        if (position > 0) {
            TutorialController.showReadyCard(activity, card);
            // Without removal, every later page selection would rerun the ready stage and animate
            // the card in again.
            activity.getPager().removeOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Not used
    }
}
