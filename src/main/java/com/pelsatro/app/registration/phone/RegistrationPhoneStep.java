/*
 * Phone-number step of the add-number flow. submitCode builds a number from the detected country
 * code plus the typed input, keeping only digits and dots. It validates the number, stores it
 * under the PHONE_NUMBER preference and enqueues the request. While the request runs, the
 * submitting flag blocks repeat submissions until PhoneSubmitSuccess or PhoneSubmitFailure clears
 * it. handleRegisterResponse then applies any top-up allowance, stores the number from the
 * response and advances the flow, or reports the failure through the callback.
 */
package com.pelsatro.app.registration.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.app.registration.RegisterRequest;
import com.pelsatro.app.registration.RequestNewNumberRequest;
import com.pelsatro.app.topup.TopupInfo;
import com.pelsatro.app.exceptions.UnsupportedCountry;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.registration2.PhoneNumberFragment;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class RegistrationPhoneStep extends PhoneNumberFragment {
    private static final String LOG_TAG = RegistrationPhoneStep.class.getSimpleName();

    @Override
    public int getFlowNameRes() {
        return R.string.k2_add_number_flow;
    }

    /**
     * Keeps the parent's view binding and only swaps the heading text to the change-number
     * wording.
     */
    @Override
    public void bindViews(View v, Bundle savedInstanceState) {
        super.bindViews(v, savedInstanceState);
        TextView heading = (TextView) v.findViewById(R.id.registration_phone_number_heading);
        heading.setText(R.string.change_phone_number);
    }

    @Override
    public void submitCode(Activity activity, RegistrationManager.OtpInputSource inputSource,
                           RegistrationActivity.RegistrationCallback callback) {
        // Returns silently while a request is in flight, or when no activity is available to read
        // input and preferences from.
        if (submitting || activity == null)
            return;

        String currentCountryCode = "";
        try {
            currentCountryCode = CountryDetector.getCountryCode(activity);
        } catch (UnsupportedCountry e) {
            // When no supported country is detected the prefix stays empty, so the typed number is
            // sent without a country code.
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        String phoneNumber = "";
        if (phoneInput != null) {
            Editable text = phoneInput.getText();
            if (text != null)
                phoneNumber = text.toString();
        }
        // keep only digits and dots
        String phoneNumberWithCountry = (currentCountryCode + phoneNumber).replaceAll("[^\\d.]", "");

        // Empty or non-digit input leaves just the prefix and is rejected: with prefix "44" an
        // empty field gives "44", while "020 7946 0000" gives "4402079460000" and passes.
        if (ByteFormat.isBlank(phoneNumberWithCountry) || phoneNumberWithCountry.equals(currentCountryCode)) {
            showMessage(R.string.invalid_phone_number);
            ApiHelper.sendResourceStrings(activity,
                    new int[]{getFlowNameRes(), getErrorRes(), R.string.missing_required_param, R.string.param_phone});
            callback.showError(R.string.k4_register);
            return;
        }

        // Saved before the request is sent so that ConfirmCodeStep can read it; a successful
        // response overwrites it below.
        PreferencesStore.putString(activity, "com.pelsatro.app.PHONE_NUMBER", phoneNumberWithCountry);
        String countryCode = CountryDetector.getCountry(activity);

        ApiClient client = ApiHelper.getClient(activity);
        if (client == null) {
            showMessage(R.string.api_client_error);
            callback.showError(R.string.k4_register);
        } else {
            // Set only once a client exists, so a missing client never leaves the step locked
            // against retries.
            submitting = true;
            ApiHelper.sendStrings(activity, new String[]{getString(getFlowNameRes()),
                    getString(R.string.k3_s1_submit), inputSource.toString()});

            client.enqueueWithErrorListener(
                    new RequestNewNumberRequest(phoneNumberWithCountry, countryCode, CountryDetector.getLanguage()),
                    new PhoneSubmitSuccess(this, callback), new PhoneSubmitFailure(this, callback));
        }
    }

    @Override
    public void handleRegisterResponse(RegistrationActivity.RegistrationCallback callback, ApiResponse result) {
        // The cast requires a RegisterResponse; a null result passes the cast and is handled as a
        // network error.
        RegisterRequest.RegisterResponse regResult = (RegisterRequest.RegisterResponse) result;
        if (regResult == null) {
            showMessage(R.string.api_client_error);
            ApiHelper.sendResourceStrings(getActivity(), new int[]{getFlowNameRes(), getErrorRes(), R.string.network_error});
            callback.showError(R.string.k4_register);
        } else {
            TopupInfo ti = regResult.getTopupInfo();
            // Allowance state is applied whenever topup info is available and the step is still
            // attached, even if the registration failed.
            if (ti != null && ti.isAvailable() && getActivity() != null)
                AllowancePrefs.applyAllowanceState(getActivity(), regResult.getTopupInfo());

            if (regResult.isSuccessful()) {
                // A step no longer attached to its activity only reports the result.
                if (getActivity() == null) {
                    callback.onResult(result, R.string.k4_register);
                    return;
                }
                // The number from the response replaces the locally built one that submitCode
                // saved.
                Map<String, String> prefs = new HashMap<>();
                prefs.put("com.pelsatro.app.PHONE_NUMBER", regResult.getPhoneNumber());
                PreferencesStore.putStrings(getActivity(), prefs);

                PelsaTroAnalytics.logRegistration(RegistrationManager.RegistrationStep.ENTERED_PHONE);
                callback.onStart();
            } else {
                // A failed registration goes back to the callback with the register-stage label.
                callback.onResult(result, R.string.k4_register);
            }
        }
    }
}
