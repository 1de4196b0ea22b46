/*
 * Main screen after registration, and the gate that reroutes everyone else. onCreate sends
 * emulator-flagged devices to the upgrade screen, unregistered ones to the splash screen and users
 * who have not accepted the tutorial to the region's tutorial activity, finishing itself in each
 * case. Otherwise it builds three tabs in a ViewPager and checks the stored registration with the
 * server. A TARGET_FRAGMENT extra then picks the starting tab, and onResume reruns the background
 * jobs each time the screen comes back.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelsatro.app.R;
import com.pelsatro.app.registration.VerifyRegistrationRequest;
import com.pelsatro.app.home.BaseTabFragment;
import com.pelsatro.app.home.DataUsageFragment;
import com.pelsatro.app.home.RechargeHistoryFragment;
import com.pelsatro.app.home.SettingsFragment;
import com.pelsatro.app.home.TemporalTopupFragment;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.AppVersionChecker;
import com.pelsatro.app.lockscreen.ExperimentManager;
import com.pelsatro.app.lockscreen.InteractiveTutorial;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.NotificationCounterHandler;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.PrepayManager;
import com.pelsatro.app.lockscreen.RegionHelper;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.SecurityOptInDialog;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.lockscreen.TrafficStatsUploader;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.app.service.RegistrationIntentService;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.EmulatorDetector;
import com.pelsatro.app.util.TabsAdapter;
import com.pelsatro.app.view.SlidingTabLayout;
import com.pelsatro.client.api.ApiClient;

public class HomeActivity extends PelsaTroBaseActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private SlidingTabLayout tabStrip;

    private PagerAdapter pagerAdapter;
    ViewPager viewPager;
    BaseTabFragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run before the routing checks, so they happen even when this activity finishes at
        // once.
        ApiHelper.trackDeviceHash(this);
        ApiHelper.trackInstallSource(this);
        AllowancePrefs.fetchAllowanceInBackground(this, null);
        RegionHelper.trackChinaInstall(this);
        // Order matters: the emulator check wins over registration, and registration wins over
        // tutorial acceptance.
        if (EmulatorDetector.isEmulatorCached(this)) {
            openUpgradeScreen();
            finish();
        } else if (!RegistrationManager.isRegistered(this)) {
            openSplashScreen();
            finish();
        } else if (!TutorialPreferences.isTutorialAccepted(this)) {
            Class destClass = RegionHelper.getTutorialActivityClass(this);
            Intent intent = new Intent(this, destClass);
            // NEW_TASK with CLEAR_TASK makes the tutorial the only activity in its task, so back
            // cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // A TARGET_FRAGMENT extra marks arrival from registration, and then the interactive
            // tutorial is not started.
            boolean comingFromRegistration = getIntent() != null && getIntent().hasExtra("TARGET_FRAGMENT");
            if (!comingFromRegistration && !InteractiveTutorial.isTutorialFinished(this)) {
                InteractiveTutorial.startTutorial(this);
            }
            // setupPages needs this layout inflated first, since it looks up the pager and tab
            // strip views.
            setContentView(R.layout.activity_home);
            setupPages();
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            loadRemoteData();
        }
        // This runs on every branch, including those that already called finish(). It relies on
        // navigateToTargetFragment tolerating a null pages array. A finishing activity shows no
        // dialog.
        navigateToTargetFragment(getIntent());
        // Only a screen that stays up offers the security opt-in dialog.
        if (!isFinishing()) {
            initPushRegistration();
        }
    }

    private void initPushRegistration() {
        if (SecurityOptInDialog.shouldShowSecurityDialog(this)) {
            SecurityOptInDialog.showSecurityDialog(this, new HomeFragmentSelectListener(this));
        }
    }

    private void navigateToTargetFragment(Intent intent) {
        if (intent == null || !intent.hasExtra("TARGET_FRAGMENT")) {
            return;
        }
        Bundle extras = intent.getExtras();
        // The extra is expected to hold a Class; any other type makes this cast throw.
        Class targetFragment = (Class) extras.get("TARGET_FRAGMENT");
        if (targetFragment == null) {
            return;
        }
        // Select the first tab whose fragment matches the requested class
        for (int i = 0; pages != null && i < pages.length; i++) {
            // isAssignableFrom also matches subclasses, so asking for BaseTabFragment would select
            // tab 0, the first match.
            if (targetFragment.isAssignableFrom(pages[i].getClass())) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    private void openUpgradeScreen() {
        Intent upgradeIntent = new Intent(this, UpgradeActivity.class);
        // This extra switches UpgradeActivity into its disabled, multi-instance mode.
        upgradeIntent.putExtra("OTHER_INSTANCE_DETECTED", true);
        startActivity(upgradeIntent);
    }

    private void setupPages() {
        BaseTabFragment[] _pages = new BaseTabFragment[3];
        // Tab 0 is chosen once, when the pages are built, from whether a temporal top-up is active
        // at that moment.
        _pages[0] = TopupPeriod.hasTemporalTopup(this) ? new TemporalTopupFragment() : new DataUsageFragment();
        _pages[1] = new SettingsFragment();
        _pages[2] = new RechargeHistoryFragment();
        pages = _pages;
        pagerAdapter = new TabsAdapter(this, getSupportFragmentManager(), pages);
        viewPager = (ViewPager) findViewById(R.id.home_view_pager);
        viewPager.setAdapter(pagerAdapter);
        // With three pages this guard never returns; it only skips the tab strip for a single-page
        // setup.
        if (pages.length <= 1) {
            return;
        }
        tabStrip = (SlidingTabLayout) findViewById(R.id.home_view_pager_tab_strip);
        tabStrip.setDistributeEvenly(true);
        tabStrip.setViewPager(viewPager);
        tabStrip.setSelectedIndicatorColors(getResources().getColor(R.color.white));
    }

    final void openSplashScreen() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void loadRemoteData() {
        Intent intent = getIntent();
        // Screens arriving with JUST_REGISTERED or JUST_COMPLETED_TUTORIAL skip the server check
        // of the registration.
        if (intent != null && (intent.hasExtra("JUST_REGISTERED") || intent.hasExtra("JUST_COMPLETED_TUTORIAL"))) {
            return;
        }
        ApiClient client = ApiHelper.getClient(this);
        // No client means no verification; a result goes to InvalidRegistrationListener.
        if (client != null) {
            VerifyRegistrationRequest request = new VerifyRegistrationRequest(RegistrationManager.getPhoneNumber(this));
            client.enqueue(request, new InvalidRegistrationListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything here runs on every resume; the traffic upload and the registration service
        // are gated by their own checks below.
        AppVersionChecker.startUpgradeNudgeCheck(this);
        LockscreenAds.start(this);
        refreshAccountStatus();
        // The sync strings are sent only when an upload is actually started.
        if (!TrafficStatsUploader.wasUploadedRecently(this)) {
            ApiHelper.sendStrings(this, new String[]{getString(R.string.k2_sync_data_usage), getString(R.string.k3_sync_data_usage_home_activity)});
            TrafficStatsUploader.startUploadInBackground(this);
        }
        startRegistrationService();
        NotificationCounterHandler.handleNotificationIntent(this);
        ExperimentManager.refreshExperimentsIfStale(this);
        PrepayManager.requestPrepayTopup(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void refreshAccountStatus() {
        // Same fetch as the one in onCreate, but with a listener attached to react to the result.
        AllowancePrefs.fetchAllowanceInBackground(this, new TopupsUnavailableListener(this));
    }

    public void onFeedbackClick(View view) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void startRegistrationService() {
        // Until the token-sent flag is stored as true, each resume starts
        // RegistrationIntentService again.
        boolean sentToken = PreferencesStore.getBoolean(this, "com.pelsatro.app.GCM_TOKEN_SENT", false);
        if (!sentToken) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }
}
