/*
 * Completes the pager fade-out started by fadeOutPager. When the animation ends, it empties the
 * activity's pager adapter and sets the pager visible, ready for the next items.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

class PagerAnimationListener implements Animation.AnimationListener {
    final LockScreenActivityHelper activityHelper;

    final ViewPager pager;

    PagerAnimationListener(LockScreenActivityHelper activityHelper, ViewPager pager) {
        this.activityHelper = activityHelper;
        this.pager = pager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // NOP
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The adapter is reached through the helper's activity, not through the pager held here.
        activityHelper.activity.getPagerAdapter().clearItems();

        pager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // NOP
    }
}
