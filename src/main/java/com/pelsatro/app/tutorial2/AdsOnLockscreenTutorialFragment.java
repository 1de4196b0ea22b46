/*
 * Tutorial page explaining ads on the lock screen, with text that depends on the allowance
 * variant. bindViews uses the talk-time wording in the talk-time variant and the data wording
 * otherwise. The remaining methods give the layout, page name, enable-lockscreen button text and
 * tutorial type used by TutorialFragment and its callers.
 */
package com.pelsatro.app.tutorial2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.app.lockscreen.AllowancePrefs;

public class AdsOnLockscreenTutorialFragment extends TutorialFragment {
    TextView lockscreenText;

    @Override
    public void bindViews(View v, Bundle savedInstanceState) {

        // The cast assumes the layout's view with this id is a TextView.
        lockscreenText = (TextView) v.findViewById(com.pelsatro.app.R.id.fragment_tutorial_ads_on_lockscreen_text);

        boolean isInTalktimeVariant = AllowancePrefs.isInTalktimeVariant(getContext());

        if (isInTalktimeVariant) {
            lockscreenText.setText(com.pelsatro.app.R.string.to_give_free_talktime_ads_on_lock);
        } else {
            lockscreenText.setText(com.pelsatro.app.R.string.to_give_free_data_ads_on_lock);
        }
    }

    @Override
    public int getLayoutId() {
        return com.pelsatro.app.R.layout.fragment_tutorial_ads_on_lockscreen;
    }

    @Override
    public int getPageNameRes() {
        return com.pelsatro.app.R.string.tutorial_ads_on_lockscreen_fragment;
    }

    @Override
    public int getButtonTextRes() {
        return com.pelsatro.app.R.string.enable_lockscreen;
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.ADS_ON_LOCKSCREEN_FRAGMENT;
    }
}
