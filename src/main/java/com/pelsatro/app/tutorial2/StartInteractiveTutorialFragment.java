/*
 * Tutorial page with no views to bind. Its button shows open-app text when a temporal top-up
 * exists and start-using text otherwise.
 */
package com.pelsatro.app.tutorial2;

import android.os.Bundle;
import android.view.View;

import com.pelsatro.app.lockscreen.TopupPeriod;

public class StartInteractiveTutorialFragment extends TutorialFragment {

    @Override
    public void bindViews(View v, Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return com.pelsatro.app.R.layout.fragment_tutorial_start_interactive;
    }

    @Override
    public int getPageNameRes() {
        return com.pelsatro.app.R.string.tutorial_start_interactive;
    }

    @Override
    public int getButtonTextRes() {
        // Read on each call, so the label follows the top-up state at that moment.
        boolean hasTopup = TopupPeriod.hasTemporalTopup(getContext());

        return hasTopup ? com.pelsatro.app.R.string.open_pelsatro : com.pelsatro.app.R.string.start_using_pelsatro;
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.START_INTERACTIVE;
    }
}
