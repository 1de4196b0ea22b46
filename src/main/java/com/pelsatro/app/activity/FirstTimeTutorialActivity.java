/*
 * A three-page tutorial pager whose last page depends on whether prepay is available. A
 * page-change listener and the next-button listener call back into the package-private methods
 * here to relabel the button, log page views, save progress, show the ads dialog and finish to
 * home. Accepting or declining the ads is reported as a pair of resource strings. Returning from a
 * started activity advances the pager once acceptance is stored.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.PrepayManager;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.app.tutorial2.AdsOnLockscreenTutorialFragment;
import com.pelsatro.app.tutorial2.GetFreeRechargeTutorialFragment;
import com.pelsatro.app.tutorial2.PrepayTutorialFragment;
import com.pelsatro.app.tutorial2.StartInteractiveTutorialFragment;
import com.pelsatro.app.tutorial2.TutorialFragment;
import com.pelsatro.app.tutorial2.TutorialType;
import com.pelsatro.app.util.ApiHelper;

/**
 * The first-time tutorial: free recharge, ads on the lock screen (accepting opens the demo lock
 * screen), then the prepay top-up or the start of the interactive tutorial.
 */
public class FirstTimeTutorialActivity extends PelsaTroBaseActivity {
    ViewPager pager;
    TutorialFragment[] fragments;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // The page order is fixed at creation. Prepay availability is read only once, so a later
        // change does not swap the third page.
        fragments = new TutorialFragment[]{
                new GetFreeRechargeTutorialFragment(),
                new AdsOnLockscreenTutorialFragment(),
                PrepayManager.isPrepayAvailable(this) ? new PrepayTutorialFragment() : new StartInteractiveTutorialFragment()};
        pager = (ViewPager) findViewById(R.id.tutorial_view_pager);
        pager.setAdapter(new TutorialPagerAdapter(this, fragments));
        pager.addOnPageChangeListener(new TutorialPageChangeListener(this));
        nextButton = (Button) findViewById(R.id.tutorial_next_button);
        nextButton.setOnClickListener(new FirstTimeTutorialNextClickListener(this));
        // ViewPager reports only page changes to its listener, not the initial page, so page 0 is
        // labelled and logged by hand here.
        updateNextButtonText(0);
        logFragmentView(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The demo lock screen is over: go on from the ads page.
        if (TutorialPreferences.isTutorialAccepted(this) && pager.getCurrentItem() < fragments.length - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    void onTutorialAccepted() {
        TutorialPreferences.acceptTutorial(this);
        ApiHelper.sendResourceStrings(this, new int[]{R.string.k2_lockscreen_preview, R.string.k3_tutorial_accepted});
    }

    void onTutorialDeclined() {
        ApiHelper.sendResourceStrings(this, new int[]{R.string.k2_lockscreen_preview, R.string.k3_tutorial_declined});
    }

    void finishToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("JUST_COMPLETED_TUTORIAL", true);
        startActivity(intent);
        finish();
    }

    void showAdsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.enable_lockscreen)
                .setMessage(AllowancePrefs.isInTalktimeVariant(this)
                        ? R.string.to_give_free_talktime_ads_on_lock : R.string.to_give_free_data_ads_on_lock)
                .setPositiveButton(R.string.dialog_ok, new FirstTimeTutorialAcceptListener(this))
                .setNegativeButton(R.string.no_thanks, new FirstTimeTutorialDismissListener(this))
                .show();
    }

    /**
     * position must be a valid page index, from 0 to fragments.length - 1, or the array access
     * throws.
     */
    void updateNextButtonText(int position) {
        nextButton.setText(fragments[position].getButtonTextRes());
    }

    void logFragmentView(int position) {
        ApiHelper.sendResourceStrings(this, new int[]{R.string.k2_interactive_tutorial, fragments[position].getPageNameRes()});
    }

    /**
     * Stores the type's string form under a fixed key in the shared preferences file, overwriting
     * any earlier value.
     */
    void saveCurrentFragment(TutorialType type) {
        PreferencesStore.putString(this, "com.pelsatro.app.TUTORIAL_CURRENT_FRAGMENT", type.toString());
    }

    /** The tutorial pages, in order. */
    static class TutorialPagerAdapter extends FragmentPagerAdapter {
        /**
         * The adapter hands out these instances by position and the count is the array length, so
         * the array must stay unchanged while the pager uses it. The China tutorial activity also
         * uses this adapter.
         */
        private final TutorialFragment[] pages;

        TutorialPagerAdapter(FragmentActivity activity, TutorialFragment[] pages) {
            super(activity.getSupportFragmentManager());
            this.pages = pages;
        }

        @Override
        public TutorialFragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}
