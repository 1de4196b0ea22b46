/*
 * Static tutorial page: bindViews does nothing, and the other methods supply its layout, page
 * name, Next button text and GET_FREE_RECHARGE_FRAGMENT type.
 */
package com.pelsatro.app.tutorial2;

import android.os.Bundle;
import android.view.View;

public class GetFreeRechargeTutorialFragment extends TutorialFragment {

    /**
     * Nothing to bind; the inflated layout is shown as it is.
     */
    @Override
    public void bindViews(View v, Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return com.pelsatro.app.R.layout.fragment_tutorial_get_free_recharge;
    }

    @Override
    public int getPageNameRes() {
        return com.pelsatro.app.R.string.tutorial_get_free_recharge_fragment;
    }

    @Override
    public int getButtonTextRes() {
        return com.pelsatro.app.R.string.next;
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.GET_FREE_RECHARGE_FRAGMENT;
    }
}
