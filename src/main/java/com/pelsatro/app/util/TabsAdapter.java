/*
 * Pager adapter over a fixed array of TitledFragment instances. The count is the array length, and
 * each tab title comes from its fragment's getTitleRes resolved through the stored context.
 */
package com.pelsatro.app.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsAdapter extends FragmentPagerAdapter {
    protected Context context;
    protected TitledFragment[] fragments;

    public TabsAdapter(Context context, FragmentManager fm, TitledFragment[] fragments) {
        super(fm);

        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance, so this adapter never creates fragments itself.
        return position > fragments.length ? null : fragments[position];
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position > fragments.length ? super.getPageTitle(position) : context.getString(fragments[position].getTitleRes());
    }
}
