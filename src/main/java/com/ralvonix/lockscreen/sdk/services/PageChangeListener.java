/*
 * Reacts to page changes in the lock screen pager. Each page selection is reported as a swipe
 * event with its position, then recorded as a content view through the service. Scroll progress
 * and scroll state callbacks are ignored.
 */
package com.ralvonix.lockscreen.sdk.services;

import android.support.v4.view.ViewPager;

import com.ralvonix.lockscreen.sdk.analytics.CounterEventSender;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final LockScreenActivityService service;

    PageChangeListener(LockScreenActivityService service) {
        this.service = service;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Don't care
    }

    @Override
    public void onPageSelected(int position) {
        CounterEventSender.sendPagerSwiped(service, position);
        // Runs after the page is selected, so recordContentView reads the new current item.
        service.recordContentView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Don't care
    }
}
