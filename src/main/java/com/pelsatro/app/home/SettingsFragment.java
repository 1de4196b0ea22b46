/*
 * Settings tab that shows the subscriber's phone number, operator, circle, plan and versions, plus
 * a switch for the app's pattern security. onViewCreated binds the views and attaches the small
 * listener classes in this package, which call back into the package-private open and show methods
 * here. onStart starts a profile load when an API client exists; SubscriberLoadCallback then posts
 * SubscriberViewUpdater or LoadErrorRunnable to the UI thread. Activity results with request codes
 * 1234 (pattern set), 4622 (pattern verified) and 4234 (back from system security settings) drive
 * the security flow.
 */
package com.pelsatro.app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.ChangeOperatorActivity;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.app.activity.SetPatternActivity;
import com.pelsatro.app.lockscreen.LockscreenSecurity;
import com.pelsatro.app.lockscreen.UserProfileLoader;
import com.pelsatro.app.util.ApiHelper;
import com.ralvonix.lockscreen.sdk.LockScreenManager;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;

public class SettingsFragment extends BaseTabFragment {

    private static final String tag = SettingsFragment.class.getSimpleName();
    /**
     * Static, so it is shared across instances. While true, SecurityToggleListener ignores the
     * next switch change and clears the flag; onResume also clears it after re-syncing the switch.
     */
    static boolean ignoreSecurityToggle =false;

    /**
     * The views are package-private because the listener and runnable classes in this package read
     * and update them directly.
     */
    LinearLayout dataContainer;
    SwitchCompat securitySwitch;
    View securityHeader;
    View securityPatternLayout;
    LinearLayout circleContainer;
    RelativeLayout progressBarContainer;

    TextView phoneNumberText;
    TextView operatorText;
    TextView circleText;
    TextView planTypeText;
    TextView appVersionText;
    TextView lockscreenVersionText;


    @Override public void onViewCreated(View view, ViewGroup viewGroup, Bundle bundle){
        dataContainer = (LinearLayout) view.findViewById(R.id.settings_data_container);
        circleContainer = (LinearLayout) view.findViewById(R.id.settings_circle_container);
        progressBarContainer = (RelativeLayout) view.findViewById(R.id.settings_progress_bar_container);

        phoneNumberText = (TextView) view.findViewById(R.id.settings_phone_number);
        operatorText = (TextView) view.findViewById(R.id.settings_operator);
        circleText = (TextView) view.findViewById(R.id.settings_circle);
        planTypeText = (TextView) view.findViewById(R.id.settings_plan_type);
        appVersionText = (TextView) view.findViewById(R.id.settings_app_version);
        lockscreenVersionText = (TextView) view.findViewById(R.id.settings_lockscreen_version);
        securitySwitch= (SwitchCompat) view.findViewById(R.id.settings_enable_security_switch);
        securityHeader= view.findViewById(R.id.settings_security_header);
        securityPatternLayout = view.findViewById(R.id.settings_security_pattern_layout);

        // Listeners are attached only after every view field is bound, because they and
        // setupSecuritySwitch use those fields.
        setupPhoneNumberClick();
        setupOperatorClicks();
        setupSecuritySwitch();
    }


    @Override public void onResume(){
        super.onResume();

        // Re-syncs the switch with the stored pattern code each time the tab resumes, for example
        // after returning from SetPatternActivity. Any change event this causes is swallowed if
        // ignoreSecurityToggle was set, and the flag is then cleared.
        securitySwitch.setChecked(PatternCodeUtil.hasSecurityCode(getContext()));
        ignoreSecurityToggle=false;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 1234 is the pattern-setup result; only RESULT_OK shows the confirmation dialog.
        if (requestCode == 1234){

            if (resultCode == Activity.RESULT_OK){
                showPatternSetDialog();

            }
        }else if (requestCode==4622){
            // 4622 is the verify-only check started by SecurityToggleListener; only a successful
            // verification resets the lock screen contents.
            if (resultCode==Activity.RESULT_OK){
                LockScreenManager.resetLockScreenContents(getContext());
            }

        }else if (requestCode==4234){
            // 4234 is the return from system security settings, whatever the result code. If the
            // keyguard is no longer secure, pattern setup opens; otherwise the still-blocked state
            // is reported through ApiHelper.sendResourceStrings.
            if (!LockscreenSecurity.isKeyguardSecure(context)){
                openSetPattern();
            }else{
                ApiHelper.sendResourceStrings(getContext(),new int[]{R.string.k2_set_pattern,R.string.k3_blocked_system_sec});

            }
        }


    }
    private void  showPatternSetDialog(){

        new AlertDialog.Builder(getContext())
                .setMessage(R.string.pattern_has_been_set)
                .setPositiveButton(R.string.dialog_ok,null)
                .create().show();

    }

    /**
     * Used when neither a system pattern lock nor an app pattern code exists; in that case the
     * switch is never given a listener.
     */
    private void hideSecuritySection(){
        securityHeader.setVisibility(View.GONE);
        securityPatternLayout.setVisibility(View.GONE);
    }


    /**
     * Shown when the user turns security on while the system keyguard is secure. The positive
     * button opens system security settings; the negative button or a cancel put the switch back
     * to the stored pattern state.
     */
    final void showDisableSecurityDialog(){
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.disable_system_security)
                .setMessage(R.string.with_pelsatro_no_need_for_system)
                .setPositiveButton(R.string.disable_now, new SettingsPositiveClickListener(this))
                .setNegativeButton(R.string.no_thanks, new SettingsNegativeClickListener(this))
                .setOnCancelListener(new SettingsCancelListener(this))
                .create().show();
    }

    final void openSecuritySettings(){
        Intent openSecuritySettings = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // Request code 4234 routes the return to the keyguard check in onActivityResult.
        startActivityForResult(openSecuritySettings,4234);

    }

    final void openSetPattern(){
        // The result comes back as request code 1234 and shows the pattern-set dialog on success.
        startActivityForResult(new Intent(getContext(),SetPatternActivity.class), 1234);

    }

    @Override public int getLayoutId(){
        return R.layout.fragment_home_settings;

    }

    private void setupSecuritySwitch(){
        // The section is shown if either a system pattern lock or an app code exists, but the
        // switch starts checked only when an app code exists. setChecked runs before the listener
        // is attached, so the initial state does not trigger it.
        if (LockscreenSecurity.isPatternLockEnabled(getContext())||PatternCodeUtil.hasSecurityCode(getContext())){
            securitySwitch.setChecked(PatternCodeUtil.hasSecurityCode(getContext()));
            securitySwitch.setOnCheckedChangeListener(new SecurityToggleListener(this));
        }else {
            hideSecuritySection();
        }
    }

    private void setupPhoneNumberClick(){
        phoneNumberText.setOnClickListener(new AddNumberClickListener(this));
    }

    private void setupOperatorClicks(){
        operatorText.setOnClickListener(new OperatorClickListener(this));
        circleText.setOnClickListener(new CircleClickListener(this));
        planTypeText.setOnClickListener(new PlanTypeClickListener(this));


    }
    final void openAddNumber(){
        Intent intent = new Intent(getContext(),RegistrationActivity.class);
        intent.putExtra("ADD_NEW_NUMBER",true);
        startActivity(intent);
    }

    final void openChangeOperator(){
        startActivity(new Intent(getContext(),ChangeOperatorActivity.class));
    }


    @Override public void onStart(){
        super.onStart();
        // Runs on every start, so the profile reloads each time the tab becomes visible. Without
        // an API client nothing loads and the containers keep their current visibility. The
        // activity is captured now so the callback can check that it is not finishing before
        // posting to the UI thread.
        if (ApiHelper.getClient(getContext())!=null){
            dataContainer.setVisibility(View.GONE);
            progressBarContainer.setVisibility(View.VISIBLE);
            FragmentActivity activity= getActivity();
            UserProfileLoader.loadProfile(getContext(),new SubscriberLoadCallback(this,activity));}
    }

    @Override
    public int getTitleRes(){
        return R.string.settings;
    }
}
