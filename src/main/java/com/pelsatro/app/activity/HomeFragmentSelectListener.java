/*
 * Dialog click handler that moves the home pager to the first page whose fragment is a
 * SettingsFragment or a subclass of it. If no page matches, the pager stays where it is.
 */
package com.pelsatro.app.activity;

import android.content.DialogInterface;

import com.pelsatro.app.home.SettingsFragment;

class HomeFragmentSelectListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeFragmentSelectListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < activity.pages.length; ++i) {
            if (SettingsFragment.class.isAssignableFrom(activity.pages[i].getClass())) {
                activity.viewPager.setCurrentItem(i);
                break;
            }
        }
    }

}
