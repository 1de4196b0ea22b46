/*
 * Passes only page selection from the content pager on to the activity's onPageChanged. Scroll
 * progress and scroll-state changes are ignored.
 */
package com.ralvonix.lockscreen.sdk.activity;

import android.support.v4.view.ViewPager;

class ContentPageListener implements ViewPager.OnPageChangeListener {
	final LockScreenActivity activity;

	ContentPageListener(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override public void onPageSelected(int position) {
		activity.onPageChanged();
	}

	@Override public void onPageScrollStateChanged(int state) {

	}
}
