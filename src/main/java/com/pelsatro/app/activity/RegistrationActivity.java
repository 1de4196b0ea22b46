/*
 * Runs a three-step registration wizard in a pager whose step changes go through goToStep and
 * onBackPressed. The ADD_NEW_NUMBER extra picks the set of steps, and the stored registration
 * state picks the first one shown. Submitting a step shows the processing overlay and hands the
 * step a callback that ends in onRegistrationResult, which dispatches on the class of the error
 * the server returned; completion itself arrives as a RegistrationComplete error object. Each
 * outcome either moves to another step, shows a toast or dialog, or stores the phone number and
 * state and opens another screen as a fresh task.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.pelsatro.app.R;
import com.pelsatro.app.registration.phone.AddNumberFallbackStep;
import com.pelsatro.app.registration.phone.ConfirmCodeStep;
import com.pelsatro.app.registration.phone.RegistrationPhoneStep;
import com.pelsatro.app.registration2.OperatorSelectFragment;
import com.pelsatro.app.registration2.PhoneConfirmationFragment;
import com.pelsatro.app.registration2.PhoneNumberFragment;
import com.pelsatro.app.registration2.RegistrationFragment;
import com.pelsatro.app.registration2.RegistrationStepCallbacks;
import com.pelsatro.app.lockscreen.AppVersionChecker;
import com.pelsatro.app.lockscreen.ExperimentManager;
import com.pelsatro.app.lockscreen.MainThreadUtil;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.PrepayManager;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.app.lockscreen.UserProfileLoader;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ChargingTracker;
import com.pelsatro.app.view.NonSwipeableViewPager;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.exceptions.AccountAlreadyExists;
import com.pelsatro.client.api.exceptions.AppVersionTooLowException;
import com.pelsatro.client.api.exceptions.DailyRegistrationClosed;
import com.pelsatro.client.api.exceptions.DeviceAlreadyRegistered;
import com.pelsatro.client.api.exceptions.FIBError;
import com.pelsatro.client.api.exceptions.MissingPhoneData;
import com.pelsatro.client.api.exceptions.RegistrationComplete;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity extends PelsaTroBaseActivity implements RegistrationStepCallbacks {
    private static String TAG = PelsaTroBaseActivity.class.getSimpleName();
    private Button nextButton;
    private View processingView;
    private NonSwipeableViewPager stepPager;
    private StepPagerAdapter adapter;
    /**
     * Indexed by pager position; setupSteps resumes PENDING_CONFIRMATION at 1 and PENDING_OPERATOR
     * at 2.
     */
    RegistrationFragment[] steps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        findViews();
        // findViews must run first, because the touch blocker, the pager setup and the button
        // listener all use the views it looks up.
        setupTouchBlocker();
        setupSteps();
        setupNextButton();
    }

    protected boolean isAddingNewNumber() {
        // True only when the extra is present and set to true; a missing extra selects the normal
        // sign-up steps.
        return getIntent().hasExtra("ADD_NEW_NUMBER") && getIntent().getBooleanExtra("ADD_NEW_NUMBER", false);
    }

    @Override
    public void onRegistrationResult(ApiResponse apiResponse, int messageResId) {
        // A null response is ignored here, along with its messageResId.
        if (apiResponse != null) {
            if (!apiResponse.hasError()) {
                // A response without an error is only reported, with the unknown_error string, and
                // takes no other action.
                ApiHelper.sendResourceStrings(this, new int[]{getStepTitleRes(), getStepMessageRes(), R.string.unknown_error});
            } else {
                FIBError error = apiResponse.getError();
                ApiHelper.sendStrings(this, new String[]{getString(getStepTitleRes()), getString(getStepMessageRes()), error.getErrorName()});
                // Each branch tests with isAssignableFrom, so subclasses of an exception take the
                // same branch, and the order of the tests decides which branch wins.
                if (RegistrationComplete.class.isAssignableFrom(error.getClass())) {
                    // Experiment data and the prepaid flag are saved before finishToActivity
                    // stores the REGISTERED state and opens HomeActivity.
                    ExperimentManager.saveExperimentData(this, apiResponse.getExperiments());
                    RegistrationComplete registrationComplete = (RegistrationComplete) error;
                    if (registrationComplete.isUserPrepaid()) {
                        PrepayManager.markPrepayIssued(this);
                    }
                    finishToActivity(R.string.k3_same_device_same_phone, registrationComplete.getPhoneNumber(), RegistrationManager.RegistrationState.REGISTERED, HomeActivity.class);
                } else if (MissingPhoneData.class.isAssignableFrom(error.getClass())) {
                    ApiHelper.sendResourceStrings(this, new int[]{getStepTitleRes(), R.string.k3_missing_phone_data});
                    MissingPhoneData missingPhoneData = (MissingPhoneData) error;
                    Map<String, String> map = new HashMap<>();
                    // The returned phone number and PENDING_OPERATOR are stored, so a later launch
                    // of this screen resumes at step 2, the step shown now.
                    map.put("com.pelsatro.app.PHONE_NUMBER", missingPhoneData.getPhoneNumber());
                    map.put("com.pelsatro.app.REGISTRATION_STATUS", RegistrationManager.RegistrationState.PENDING_OPERATOR.toString());
                    PreferencesStore.putStrings(this, map);
                    goToStep(2);
                } else if (AppVersionTooLowException.class.isAssignableFrom(error.getClass())) {
                    AppVersionChecker.handleVersionTooLow(this, (AppVersionTooLowException) error);
                    // PENDING_PHONE is stored with the move to UpgradeActivity, so setupSteps
                    // falls to its default case and starts at step 0 next time.
                    finishToActivity(R.string.k3_app_version_too_low, getPhoneNumber(), RegistrationManager.RegistrationState.PENDING_PHONE, UpgradeActivity.class);
                } else if (AccountAlreadyExists.class.isAssignableFrom(error.getClass())) {
                    // Unlike the other completion paths, this stores REGISTERED without a phone
                    // number and stays on this screen until the new-device dialog's OK calls
                    // finishToActivity.
                    PreferencesStore.putString(this, "com.pelsatro.app.REGISTRATION_STATUS", RegistrationManager.RegistrationState.REGISTERED.toString());
                    // Accepting the tutorial here means HomeActivity will not send this user to
                    // the tutorial screen.
                    TutorialPreferences.acceptTutorial(this);
                    ChargingTracker.track(this);
                    AccountAlreadyExists registrationComplete = (AccountAlreadyExists) error;
                    if (registrationComplete.isAccountExists()) {
                        PrepayManager.markPrepayIssued(this);
                    }
                    UserProfileLoader.clearStoredProfile(this);
                    showNewDeviceDialog();
                } else if (DailyRegistrationClosed.class.isAssignableFrom(error.getClass())) {
                    openClosedScreen();
                } else {
                    // Fallback: the error's own type is used as the toast's string resource,
                    // except that DeviceAlreadyRegistered swaps it for already_registered after
                    // reporting and clearing the stored profile.
                    int errorType = error.getErrorType();
                    if (DeviceAlreadyRegistered.class.isAssignableFrom(error.getClass())) {
                        ApiHelper.sendResourceStrings(this, new int[]{getStepTitleRes(), R.string.k3_display_same_device_registration_block, messageResId});
                        UserProfileLoader.clearStoredProfile(this);
                        errorType = R.string.already_registered;
                    }
                    showToast(errorType);
                }
            }
        }
    }

    protected void openClosedScreen() {
        Intent intent = new Intent(this, RegistrationClosedActivity.class);
        // CLEAR_TASK with NEW_TASK leaves the closed screen as the only activity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected int getStepTitleRes() {
        // Both step lookups read the pager's current item, so they describe whichever step is
        // showing when called.
        return steps[getCurrentStep()].getFlowNameRes();
    }

    protected int getStepMessageRes() {
        return steps[getCurrentStep()].getErrorRes();
    }

    protected void showToast(int messageResId) {
        Toast.makeText(this, getString(messageResId), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStepSubmit(RegistrationManager.OtpInputSource inputSource) {
        // The overlay goes up before the step submits; only hideProcessing takes it down again.
        showProcessing();
        steps[getCurrentStep()].submitCode(this, inputSource, new RegistrationStepCallback(this));
    }

    /**
     * Callback base for step submissions; showError reports a failure as a result with no
     * response, only a message resource.
     */
    public abstract static class RegistrationCallback {

        public abstract void onStart();

        public abstract void onResult(ApiResponse apiResponse, int messageResId);

        public void showError(int errorResId) {
            onResult(null, errorResId);
        }
    }

    private void setupNextButton() {
        nextButton.setOnClickListener(new RegistrationMenuClickListener(this));
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to close the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setupTouchBlocker() {
        processingView.setOnTouchListener(new RegistrationTouchBlocker(this));
    }

    private void findViews() {
        processingView = findViewById(R.id.registration_processing_view);
        nextButton = (Button) findViewById(R.id.registration_next_button);
        stepPager = (NonSwipeableViewPager) findViewById(R.id.registration_view_pager);
    }

    private void setupSteps() {
        if(isAddingNewNumber()) {
            steps = new RegistrationFragment[]
                    {
                            new RegistrationPhoneStep(),
                            new ConfirmCodeStep(),
                            new AddNumberFallbackStep()
                    };
        } else {
            steps = new RegistrationFragment[]
                    {
                            new PhoneNumberFragment(),
                            new PhoneConfirmationFragment(),
                            new OperatorSelectFragment()
                    };
        }

        adapter = new StepPagerAdapter(getSupportFragmentManager(), steps);
        stepPager.setAdapter(adapter);
        stepPager.setOnPageChangeListener(new RegistrationPageListener(this));

        // Resume the flow at the step matching the stored registration state
        RegistrationManager.RegistrationState registrationState = RegistrationManager.getRegistrationState(this);
        switch (registrationState) {
            case REGISTERED:
                // A registered user adding a number starts at the phone step; any other registered
                // user leaves for home at once.
                if(!isAddingNewNumber()) {
                    goToHome();
                } else {
                    goToStep(0);
                }
                break;
            case PENDING_CONFIRMATION:
                goToStep(1);
                break;
            case PENDING_OPERATOR:
                goToStep(2);
                break;
            default:
                goToStep(0);
                break;
        }

        // Reports the flow name and button string of the step reached, guarded against an index
        // past the array.
        int currentStep = getCurrentStep();
        if (currentStep < steps.length) {
            ApiHelper.sendResourceStrings(this, new int[]{steps[currentStep].getFlowNameRes(), steps[currentStep].getViewButtonRes()});
        }
    }

    public View getProcessingView() {
        // Falls back to a fresh lookup when the field is not set yet; callers still null-check the
        // result.
        if (processingView == null) {
            processingView = findViewById(R.id.registration_processing_view);
        }
        return processingView;
    }

    @Override
    public void showProcessing() {
        // Views may only be touched on the main thread; from any other thread the call re-posts
        // itself through ShowProcessingRunnable and returns.
        if (MainThreadUtil.isMainThread()) {
            hideKeyboard();
            View processing = getProcessingView();
            if (processing != null) {
                processing.setVisibility(View.VISIBLE);
            }
        } else {
            runOnUiThread(new ShowProcessingRunnable(this));
        }
    }

    @Override
    public void hideProcessing() {
        // Same thread rule as showProcessing, re-posting through HideProcessingRunnable.
        if (MainThreadUtil.isMainThread()) {
            View processing = getProcessingView();
            if (processing != null) {
                processing.setVisibility(View.GONE);
            }
        } else {
            runOnUiThread(new HideProcessingRunnable(this));
        }
    }

    public class StepPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        /**
         * Holds the same array as the activity, so positions match the indexes of steps.
         */
        private RegistrationFragment[] steps;

        public StepPagerAdapter(FragmentManager fm, RegistrationFragment[] steps) {
            super(fm);
            this.steps = steps;
        }

        @Override
        public Fragment getItem(int position) {
            return (position > steps.length) ? null : steps[position];
        }

        @Override
        public int getCount() {
            return steps.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page shares one title.
            return getString(R.string.welcome_to_pelsatro);
        }
    }

    final void updateNextButtonText(int position) {
        int descRes = -1;

        // Positions past the array, or a step returning a negative resource, fall back to the
        // generic label; for example a step returning -1 shows R.string.next.
        if (position < steps.length) {
            descRes = steps[position].getNextButtonRes();
        }
        descRes = descRes < 0 ? R.string.next : descRes;
        nextButton.setText(descRes);
    }

    @Override
    public void onBackPressed() {
        // Back from step 1 or 2 returns to phone entry at step 0, not to the previous step; only
        // step 0 leaves the activity.
        switch (getCurrentStep()) {
            case 1:
            case 2:
                goToStep(0);
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    final void goToHome() {
        // JUST_REGISTERED tells HomeActivity to skip its server check of the registration.
        Intent intent = new Intent(new Intent(this, HomeActivity.class));
        intent.putExtra("JUST_REGISTERED", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected int getCurrentStep() {
        return stepPager.getCurrentItem();
    }

    protected void goToStep(int step) {
        // Out-of-range steps are ignored; each accepted move also shows that step's info dialog.
        if (step < steps.length) {
            stepPager.setCurrentItem(step);
            steps[step].showInfoDialog();
        }
    }

    /**
     * Reports the current step with resourceId, stores the phone number and state together, then
     * opens cls with JUST_REGISTERED set and NEW_TASK with CLEAR_TASK flags.
     */
    void finishToActivity(int resourceId, String phoneNumber, RegistrationManager.RegistrationState state, Class cls) {
        // getStepTitleRes runs before anything changes, so the event names the step the user was
        // on.
        ApiHelper.sendResourceStrings(this, new int[]{getStepTitleRes(), resourceId});
        Map<String, String> map = new HashMap<>();
        map.put("com.pelsatro.app.PHONE_NUMBER", phoneNumber);
        map.put("com.pelsatro.app.REGISTRATION_STATUS", state.toString());
        PreferencesStore.putStrings(this, map);
        Intent intent = new Intent(this, cls);
        intent.putExtra("JUST_REGISTERED", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showNewDeviceDialog() {
        // OK hands off to NewDeviceDialogListener, which stores REGISTERED with the saved number
        // and opens HomeActivity.
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.new_device_dialog_title);
        alertBuilder.setMessage(R.string.new_device_dialog_message);
        alertBuilder.setPositiveButton(R.string.dialog_ok, new NewDeviceDialogListener(this));
        alertBuilder.show();
    }
}
