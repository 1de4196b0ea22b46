/*
 * A two-page tutorial shows the free-recharge page and then the prepay page, in a pager whose
 * adapter comes from the other tutorial activity. The next button keeps one fixed label, and its
 * click handler drives the flow. Dialog listeners call back into the accept, decline and home
 * methods here. Returning from any started activity moves to the prepay page once acceptance has
 * been stored.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.app.tutorial2.GetFreeRechargeTutorialFragment;
import com.pelsatro.app.tutorial2.PrepayTutorialFragment;
import com.pelsatro.app.tutorial2.TutorialFragment;

/**
 * The first-time tutorial for China: free recharge, then the ads dialog (accept opens the demo
 * lock screen, skip goes home), then the top-up page.
 */
public class ChinaFirstTimeTutorialActivity extends PelsaTroBaseActivity {
    ViewPager pager;
    TutorialFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        fragments = new TutorialFragment[]{new GetFreeRechargeTutorialFragment(), new PrepayTutorialFragment()};
        pager = (ViewPager) findViewById(R.id.tutorial_view_pager);
        // Reuses the other activity's adapter, which returns these exact fragment instances by
        // position.
        pager.setAdapter(new FirstTimeTutorialActivity.TutorialPagerAdapter(this, fragments));
        Button nextButton = (Button) findViewById(R.id.tutorial_next_button);
        nextButton.setText(R.string.next);
        nextButton.setOnClickListener(new TutorialNextClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored; only the stored acceptance decides. Page 1 is
        // the last of the two pages.
        if (TutorialPreferences.isTutorialAccepted(this)) {
            pager.setCurrentItem(1);
        }
    }

    void onTutorialAccepted() {
        TutorialPreferences.acceptTutorial(this);
    }

    void onTutorialDeclined() {
    }

    /**
     * Sets the JUST_COMPLETED_TUTORIAL extra for the home activity. Calling finish removes this
     * activity, so Back does not return to the tutorial.
     */
    void finishToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("JUST_COMPLETED_TUTORIAL", true);
        startActivity(intent);
        finish();
    }

    /**
     * Each of the three buttons gets its own listener holding this activity, which lets the
     * listeners reach the package-private methods above.
     */
    void showAdsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.enable_lockscreen)
                .setMessage(R.string.to_give_free_talktime_ads_on_lock)
                .setPositiveButton(R.string.dialog_ok, new TutorialAcceptedListener(this))
                .setNegativeButton(R.string.no_thanks, new TutorialDeclinedListener(this))
                .setNeutralButton(R.string.start_using_pelsatro, new TutorialSkipListener(this))
                .show();
    }
}
