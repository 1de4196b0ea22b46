/*
 * Keeps the home usage tab's PelsaTro state, Wi-Fi state and data meter current while the fragment
 * is resumed. onResume binds the traffic stats service, schedules UsageSyncTask and registers the
 * connectivity and toggle receivers. onPause undoes the bind, the schedule and the registrations,
 * nulling each field as it goes. Usage redraws go through updateUsageViews, which reads the
 * balance, threshold and talktime settings. It checks for a detached fragment because posted tasks
 * also reach it. Connection redraws go through refreshConnectionState, which may switch PelsaTro
 * back on when off Wi-Fi.
 */
package com.pelsatro.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.app.common.BroadcastActions;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.PelsaTroToggle;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.NetworkState;
import com.pelsatro.app.lockscreen.RegionHelper;
import com.pelsatro.app.lockscreen.TrafficStatsCollector;
import com.pelsatro.app.lockscreen.TrafficStatsUploader;
import com.pelsatro.app.service.TrafficStatsCollectionService;
import com.pelsatro.app.tutorial.TutorialDialogs;
import com.pelsatro.app.view.CircleProgressBar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Home tab showing the PelsaTro state, the Wi-Fi state and the usage meter. While resumed, usage
 * refreshes every 5 seconds, on service traffic callbacks, and on connectivity or toggle
 * broadcasts.
 */
public class DataUsageFragment extends BaseTabFragment {

    private static final String TAG = DataUsageFragment.class.getSimpleName();

    private TextView pelsatroOnText;
    private TextView pelsatroOffText;
    private TextView offWifiText;
    private TextView overDailyLimitText;
    private TextView noLockscreenText;
    private TextView topupsImpossibleText;
    private TextView dataUsageText;
    private TextView dataUnitText;
    private TextView dataLeftText;
    private TextView switchSubtextOn;
    private View wifiIndicatorOn;
    private View wifiIndicatorOff;
    private View meterContainer;
    private CircleProgressBar dataProgress;

    /**
     * Non-null only between startUsageUpdates and stopUsageUpdates; the null check in
     * startUsageUpdates prevents a second schedule.
     */
    private ScheduledExecutorService usageExecutor;

    /**
     * The receivers and the service connection are null when not registered or bound; the register
     * and unregister helpers and unbindUsageService test them.
     */
    BroadcastReceiver connectivityReceiver;
    /**
     * Set by UsageServiceConnection when the service connects.
     */
    TrafficStatsCollectionService.TrafficStatsBinder usageService;
    ServiceConnection serviceConnection;
    BroadcastReceiver usageReceiver;

    @Override
    public void onViewCreated(View inflatedLayout, ViewGroup container, Bundle savedInstanceState) {
        pelsatroOnText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_on);
        pelsatroOffText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_off);
        dataUsageText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_data_usage);
        dataUnitText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_data_unit);
        switchSubtextOn = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_switch_subtext_on);
        // Each subtext setter needs its view looked up first; both choose talktime or data wording
        // from AllowancePrefs.
        setSwitchSubtext();
        offWifiText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_off_wifi);
        setWifiOffSubtext();

        dataProgress = (CircleProgressBar) inflatedLayout.findViewById(R.id.home_pelsatro_data_usage_progress);

        wifiIndicatorOn = inflatedLayout.findViewById(R.id.wifi_indicator_on);
        wifiIndicatorOff = inflatedLayout.findViewById(R.id.wifi_indicator_off);

        overDailyLimitText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_switch_subtext_over_daily_limit);
        noLockscreenText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_no_lockscreen);
        topupsImpossibleText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_topups_impossible);

        // The limit-reached wording depends on region and is set once here; updatePelsatroState
        // only toggles its visibility.
        Integer dataLimitReachedTextRes = RegionHelper.getDataLimitReachedTextRes(getContext());
        overDailyLimitText.setText(getString(dataLimitReachedTextRes));

        RegionHelper.hideDataLeftTextForChina(getContext(), inflatedLayout);
        dataLeftText = (TextView) inflatedLayout.findViewById(R.id.home_pelsatro_data_left_text);
        meterContainer = inflatedLayout.findViewById(R.id.home_pelsatro_meter_container);

        TutorialDialogs.showTutorialIfNeeded(getActivity(), container, dataProgress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Usage is drawn here at once instead of waiting 5 seconds for the first scheduled run;
        // the receivers are registered last.
        bindUsageService();
        startUsageUpdates();
        styleMeter();
        refreshUsage();
        registerUsageReceiver();
        registerConnectivityReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes each onResume registration and the schedule; the bind, start and register helpers
        // recreate them on the next resume.
        unbindUsageService();
        stopUsageUpdates();
        unregisterUsageReceiver();
        unregisterConnectivityReceiver();
    }

    private void startUsageUpdates() {
        if (usageExecutor == null) {
            usageExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first run comes 5 seconds after resume, and each later run 5 seconds after the
            // previous one finishes, so runs never overlap; UsageSyncTask does its work off the UI
            // thread.
            usageExecutor.scheduleWithFixedDelay(new UsageSyncTask(this), 5, 5, TimeUnit.SECONDS);
        }
    }
    private void stopUsageUpdates() {
        // shutdown lets a run already in progress finish, so its UI update can arrive after pause;
        // updateUsageViews handles that through its attachment checks.
        usageExecutor.shutdown();
        usageExecutor = null;
    }

    /**
     * Reached from both broadcast receivers. Reads the toggle, Wi-Fi and limit state, may
     * re-enable PelsaTro, then redraws the indicator, the state texts and the meter colour.
     */
    final void refreshConnectionState() {
        boolean pelsatroOn = PelsaTroToggle.isEnabled(getContext());
        boolean wifiOn = NetworkState.isWifiConnected(getContext());
        boolean dataLimitReached = AllowancePrefs.isOverDataUsageLimit(getContext());
        // Off Wi-Fi and under the limit: switch PelsaTro back on
        if (!wifiOn && !pelsatroOn && !dataLimitReached) {
            PelsaTroToggle.setEnabled(getContext(), true, PelsaTroToggle.ToggleTrigger.NETWORK_STATE_CHANGE);
            // Reads the toggle back instead of assuming true, so the screen shows whatever state
            // setEnabled actually left.
            pelsatroOn = PelsaTroToggle.isEnabled(getContext());
        }

        setWifiIndicator(wifiOn);
        updatePelsatroState(pelsatroOn, dataLimitReached);
        styleMeter();
    }

    private void setWifiIndicator(boolean wifiConnected) {
        if (wifiConnected) {
            wifiIndicatorOn.setVisibility(View.VISIBLE);
            wifiIndicatorOff.setVisibility(View.INVISIBLE);
        } else {
            wifiIndicatorOn.setVisibility(View.INVISIBLE);
            wifiIndicatorOff.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When PelsaTro is off, exactly one of four messages is visible. If top-ups are impossible,
     * that text shows. Otherwise a lockscreen ad shown recently picks the off-Wi-Fi or over-limit
     * text by overDataLimit, and no recent ad shows the no-lockscreen text. Example: top-ups
     * possible, ad recent and over the limit shows only overDailyLimitText.
     */
    private void updatePelsatroState(boolean pelsatroOn, boolean overDataLimit) {
        Context context = getContext();
        if (pelsatroOn) {
            pelsatroOnText.setVisibility(View.VISIBLE);
            pelsatroOffText.setVisibility(View.INVISIBLE);
            switchSubtextOn.setVisibility(View.VISIBLE);
            offWifiText.setVisibility(View.INVISIBLE);
            overDailyLimitText.setVisibility(View.INVISIBLE);
            noLockscreenText.setVisibility(View.INVISIBLE);
            topupsImpossibleText.setVisibility(View.INVISIBLE);
            dataProgress.setForegroundColor(ContextCompat.getColor(context, R.color.data_progress_enabled));
        } else {
            boolean isAdEnabled = LockscreenAds.wasShownRecently(context);
            boolean isTopupPossible = AllowancePrefs.areTopupsPossible(context);
            pelsatroOnText.setVisibility(View.INVISIBLE);
            pelsatroOffText.setVisibility(View.VISIBLE);
            switchSubtextOn.setVisibility(View.INVISIBLE);
            topupsImpossibleText.setVisibility(!isTopupPossible ? View.VISIBLE : View.INVISIBLE);
            offWifiText.setVisibility(isTopupPossible && !overDataLimit && isAdEnabled ? View.VISIBLE : View.INVISIBLE);
            overDailyLimitText.setVisibility(isTopupPossible && overDataLimit && isAdEnabled ? View.VISIBLE : View.INVISIBLE);
            noLockscreenText.setVisibility(!isTopupPossible || isAdEnabled ? View.INVISIBLE : View.VISIBLE);
            dataProgress.setForegroundColor(ContextCompat.getColor(context, R.color.data_progress_disabled));
        }
    }

    private void styleMeter() {
        Context context = getContext();
        // Skipped when detached; refreshConnectionState also calls it so the number colour follows
        // the toggle.
        if (context != null) {
            dataProgress.setFillDirection(1);
            RelativeLayout.LayoutParams meterLayoutParams = (RelativeLayout.LayoutParams) meterContainer.getLayoutParams();
            meterLayoutParams.rightMargin = 0;
            meterLayoutParams.leftMargin = 0;
            meterContainer.setLayoutParams(meterLayoutParams);

            // Blue when PelsaTro is enabled, grey otherwise. The no-remaining-data branch of
            // updateUsageViews sets its own colour.
            int textColorId = PelsaTroToggle.isEnabled(getContext()) ? R.color.blue : R.color.grey;
            dataUsageText.setTextColor(ContextCompat.getColor(context, textColorId));

            dataProgress.invalidate();
        }
    }

    /**
     * Collects traffic stats and reads the remaining bytes on the calling thread, then redraws.
     * Used from onResume and from service traffic callbacks. The scheduled path splits the same
     * work across UsageSyncTask and UsageUpdateTask.
     */
    final void refreshUsage() {
        Context context = getContext();
        if (context != null) {
            TrafficStatsCollector.collectTrafficStats(context);
            long usageBytes = UsageRepository.getInstance(context).getRemainingBytes();
            updateUsageViews(usageBytes);
        }
    }

    /**
     * Chooses one of three displays. No possible top-ups shows dashes. Positive remaining bytes
     * shows the balance over the threshold with talktime text. Zero or negative remaining bytes
     * shows the on-the-way text. The meter progress and the upload check then run in every case.
     */
    void updateUsageViews(long usageBytes) {
        Context context = getContext();
        // Posted tasks can arrive after the fragment is detached, so the method returns before
        // touching resources or views.
        if (context == null || !isAdded() || context.getResources() == null) {
            return;
        }
        long totalUsageBytes = UsageRepository.getInstance(context).getBalance();
        String totalUsageSize = ByteFormat.formatValue(totalUsageBytes);
        String totalUsageUnit = ByteFormat.getUnit(totalUsageBytes);

        long topupThresholdBytes = AllowancePrefs.getTopupThreshold(context);
        // The 0 progress set in this branch is replaced by the ratio computed below, which runs
        // after every branch.
        if (!AllowancePrefs.areTopupsPossible(context)) {
            dataProgress.setEnabled(false);
            dataProgress.setProgress(0);
            dataUsageText.setText("--");
            dataLeftText.setText(R.string.pelsatro_off);
        } else if (usageBytes > 0) {
            String thresholdSize = ByteFormat.formatSize(topupThresholdBytes);
            String usageText = context.getString(R.string.free_data_used_today_numerator, totalUsageSize, totalUsageUnit);
            String thresholdText = context.getString(R.string.free_data_used_today_denominator, thresholdSize);
            dataUsageText.setText(usageText);
            dataUnitText.setText(thresholdText);

            // This local shadows the field; the field is written through this.dataLeftText after
            // the try.
            String dataLeftText;
            try {
                // A stored amount that Float.valueOf cannot parse, or any other exception in this
                // block, falls back to the generic recharge text.
                Float talktimeCurrency = Float.valueOf(AllowancePrefs.getTalktimeTopupCurrency(context));
                String currencyCode = AllowancePrefs.getTalktimeCurrencyCode(context);
                String talktime = ByteFormat.formatCurrency(talktimeCurrency, currencyCode);
                dataLeftText = context.getString(R.string.to_talktime_recharge, talktime);
            } catch (Exception e) {
                dataLeftText = context.getString(R.string.to_generic_talktime_recharge);
            }

            this.dataLeftText.setText(dataLeftText);
        } else {
            dataUsageText.setText(context.getString(R.string.topup));
            // This colour stays until the next styleMeter call, which happens on resume or on a
            // connection refresh.
            dataUsageText.setTextColor(ContextCompat.getColor(context, R.color.activity_text));
            dataUnitText.setText("");
            dataLeftText.setText(context.getString(R.string.on_the_way));
        }

        // Percent of the threshold used, for example 157,286,400 / 314,572,800 * 100 = 50;
        // Math.max turns a negative ratio into 0.
        float progress = (float) totalUsageBytes / (float) topupThresholdBytes * 100;
        dataProgress.setProgress(Math.max(0.0f, progress));
        // A zero or negative threshold replaces the division result with 0. This covers the
        // infinite or NaN ratio that dividing by zero gives.
        if (topupThresholdBytes <= 0) {
            dataProgress.setProgress(0);
        }

        // When the uploader reports no recent upload, two string resources go to ApiHelper and a
        // background upload starts. This repeats on every redraw until the uploader counts an
        // upload as recent.
        if (!TrafficStatsUploader.wasUploadedRecently(getContext())) {
            String[] strings = {context.getString(R.string.k2_sync_data_usage), context.getString(R.string.k3_sync_data_usage_data_usage_fragment)};
            ApiHelper.sendStrings(context, strings);
            TrafficStatsUploader.startUploadInBackground(getContext());
        }
    }

    private void unbindUsageService() {
        // Null when never bound or already unbound; clearing it keeps a second pause from
        // unbinding twice.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    private void bindUsageService() {
        Intent serviceIntent = new Intent(getContext(), TrafficStatsCollectionService.class);
        serviceConnection = new UsageServiceConnection(this);
        // A new connection object is created on every resume. BIND_AUTO_CREATE creates the service
        // if needed. On a successful bind the service is also started, so it keeps running after
        // this fragment unbinds.
        boolean bindSuccessful = getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (bindSuccessful) {
            getActivity().startService(serviceIntent);
        } else {
            Log.e(TAG, "Failed to bind to TrafficStatsCollectionService");
        }
    }

    private void registerConnectivityReceiver() {
        // The null check keeps one registration per resume; the filter covers general connectivity
        // changes and Wi-Fi radio state changes.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            getActivity().registerReceiver(connectivityReceiver, filter);
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    private void registerUsageReceiver() {
        if (usageReceiver == null) {
            usageReceiver = new DataUsageReceiver(this);
            // A PelsaTro toggle broadcast triggers the same refresh as a connectivity change.
            IntentFilter filter = new IntentFilter(BroadcastActions.TOGGLED_ACTION);
            getActivity().registerReceiver(usageReceiver, filter);
        }
    }

    private void unregisterUsageReceiver() {
        if (usageReceiver != null) {
            getActivity().unregisterReceiver(usageReceiver);
            usageReceiver = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_data_usage;
    }

    @Override
    public int getTitleRes() {
        return R.string.home_usage_tab;
    }

    private void setSwitchSubtext() {
        if (AllowancePrefs.isInTalktimeVariant(context)) {
            switchSubtextOn.setText(getString(R.string.free_pass_on_covering_talktime));
        } else {
            switchSubtextOn.setText(getString(R.string.free_pass_on_covering_data));
        }
    }

    private void setWifiOffSubtext() {
        if (AllowancePrefs.isInTalktimeVariant(context)) {
            offWifiText.setText(getString(R.string.pelsatro_turn_off_wifi_talktime));
        } else {
            offWifiText.setText(getString(R.string.pelsatro_turn_off_wifi));
        }
    }
}
