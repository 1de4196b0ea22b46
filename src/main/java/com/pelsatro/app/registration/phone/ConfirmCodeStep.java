/*
 * Confirmation-code step of the add-number flow. submitCode reads the code from the input field
 * and rejects short or empty codes locally. It then sends the code with the phone number that
 * RegistrationPhoneStep saved under the PHONE_NUMBER preference. The response arrives through
 * ConfirmCodeSuccess, which calls handleConfirmResult, or through ConfirmCodeFailure, which only
 * shows the error. Analytics strings are sent at submission and on each local or network failure.
 */
package com.pelsatro.app.registration.phone;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.app.registration.ConfirmNewNumberRequest;
import com.pelsatro.app.registration.ConfirmRequest;
import com.pelsatro.app.lockscreen.ExperimentManager;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.UserProfileLoader;
import com.pelsatro.app.registration2.PhoneConfirmationFragment;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

public class ConfirmCodeStep extends PhoneConfirmationFragment {

    @Override
    public int getFlowNameRes() {
        return R.string.k2_add_number_flow;
    }

    /**
     * Looks up the code EditText once and caches it in codeInput, so later calls work even when
     * activity is null; returns null when there is neither a cached field nor an activity, or when
     * the view is missing.
     */
    private Editable findCodeField(Activity activity) {
        if (this.codeInput == null && activity == null)
            return null;
        if (this.codeInput == null)
            this.codeInput = ((EditText) activity.findViewById(getCodeInputId()));
        if (this.codeInput == null)
            return null;
        return this.codeInput.getText();
    }

    @Override
    public void submitCode(Activity activity, RegistrationManager.OtpInputSource inputSource,
                           final RegistrationActivity.RegistrationCallback callback) {
        Editable editableCode = findCodeField(activity);
        this.enteredCode = (editableCode == null ? "" : editableCode.toString());
        // Codes shorter than four characters never reach the server: "123" is rejected here and
        // "1234" is sent.
        if (ByteFormat.isBlank(this.enteredCode) || this.enteredCode.length() < 4) {
            showMessage(R.string.invalid_confirmation_code);
            ApiHelper.sendResourceStrings(getActivity(), new int[]{getFlowNameRes(), getErrorRes(),
                    R.string.missing_required_param, R.string.param_confirmation_code});
            callback.showError(R.string.k4_confirm);
            return;
        }

        // Defaults to null when no number has been stored, and that value goes straight into the
        // request.
        final String phoneNumber = PreferencesStore.getString(getActivity(), "com.pelsatro.app.PHONE_NUMBER", null);
        ApiClient client = ApiHelper.getClient(getActivity());
        ApiHelper.sendStrings(getActivity(), new String[]{getString(getFlowNameRes()),
                getString(R.string.k3_s2_submit), inputSource.toString()});

        // Without an API client nothing is sent, and the failure is shown both through the
        // callback and through the step's own message.
        if (client == null) {
            callback.showError(R.string.k4_confirm);
            showMessage(R.string.invalid_confirmation_code);
        } else
            client.enqueueWithErrorListener(
                    new ConfirmNewNumberRequest(phoneNumber, this.enteredCode),
                    new ConfirmCodeSuccess(this, callback), new ConfirmCodeFailure(this, callback));
    }

    @Override
    public void handleConfirmResult(RegistrationActivity.RegistrationCallback callback, ApiResponse result) {
        // A null result is treated as a network failure but is still handed to onResult, so the
        // callback receives null.
        if (result == null) {
            ApiHelper.sendResourceStrings(getActivity(), new int[]{getFlowNameRes(), getErrorRes(), R.string.network_error});
            showMessage(R.string.api_client_error);
            callback.onResult(result, R.string.k4_confirm);
        } else {
            // The cast requires that the success listener deliver a ConfirmResponse for this
            // request.
            ConfirmRequest.ConfirmResponse confirmResult = (ConfirmRequest.ConfirmResponse) result;
            if (confirmResult.isSuccessful()) {
                // On success, experiments are refreshed, the stage is logged and the flow advances
                // before the stored profile is cleared.
                ExperimentManager.fetchExperiments(getActivity());
                PelsaTroAnalytics.logRegistration(RegistrationManager.RegistrationStep.CONFIRMED_PHONE);
                callback.onStart();
                UserProfileLoader.clearStoredProfile(getActivity());
            } else {
                callback.onResult(result, R.string.k4_confirm);
            }
        }
    }
}
