/*
 * Runs the phone number step of registration. bindViews wires the clear button, the editor action
 * listener and the text watcher to the input field. submitCode builds the number from the country
 * code and the typed text, stores it under the PHONE_NUMBER preference and sends RegisterRequest.
 * The submitting flag blocks a second submit until PhoneSubmitSuccessListener or
 * PhoneSubmitErrorListener clears it. handleRegisterResponse then saves the response's number and
 * sets PENDING_CONFIRMATION on success.
 */
package com.pelsatro.app.registration2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.app.registration.RegisterRequest;
import com.pelsatro.app.topup.TopupInfo;
import com.pelsatro.app.exceptions.UnsupportedCountry;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberFragment extends RegistrationFragment {
    private static String LOG_TAG = PhoneNumberFragment.class.getSimpleName();
    /**
     * Read directly by ClearClickListener and PhoneTextWatcher, so it must be bound before either
     * listener fires.
     */
    protected EditText phoneInput;
    private ImageView clearButton;

    /**
     * True from enqueueing RegisterRequest until one of the two submit listeners runs; submitCode
     * ignores calls while it is set.
     */
    public boolean submitting = false;

    private void bindViews(View view) {
        phoneInput = (EditText) view.findViewById(R.id.registration_phone_number_input);
        clearButton = (ImageView) view.findViewById(R.id.registration_phone_number_clear);
    }

    private void bindClearButton() {
        this.clearButton.setOnClickListener(new ClearClickListener(this));
    }

    @Override
    public void bindViews(View view, Bundle savedInstanceState) {
        this.bindViews(view);
        this.bindClearButton();
        this.bindInputListeners();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_registration_phone_number_input;
    }

    @Override
    public int getNextButtonRes() {
        return R.string.next;
    }

    @Override
    public int getErrorRes() {
        return R.string.k3_s1_error;
    }

    @Override
    public int getViewButtonRes() {
        return R.string.k3_s1_view;
    }

    /**
     * Returns the bound field, or looks it up in the given view when bindViews has not set it yet;
     * the result can still be null, which submitCode checks.
     */
    public EditText getPhoneInput(View nextButton) {
        if (nextButton != null && phoneInput == null) {
            // look the input up again from the given view
            phoneInput = (EditText) nextButton.findViewById(R.id.registration_phone_number_input);
        }
        return phoneInput;
    }

    @Override
    public void submitCode(final Activity activity, RegistrationManager.OtpInputSource source, final RegistrationActivity.RegistrationCallback callback) {
        // Calls while a request is in flight, or with no activity, are ignored silently.
        if (!submitting && activity != null) {
            // get phone number from input field, along with country code
            String countryCode = "";
            // An UnsupportedCountry is only logged, and the code stays empty so only the typed
            // digits are used.
            try {
                countryCode = CountryDetector.getCountryCode(activity);
            } catch (UnsupportedCountry e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
            EditText nextButton = this.getPhoneInput(getView());
            if (nextButton != null) {
                Editable number = nextButton.getText();
                String phoneNumber;
                if (number == null) {
                    phoneNumber = "";
                } else {
                    // prepend the country code and keep only digits and dots
                    phoneNumber = (countryCode + number.toString()).replaceAll("[^\\d.]", "");
                }
                // Rejects an empty result and a result equal to the country code, which happens
                // when nothing was typed.
                if (ByteFormat.isBlank(phoneNumber) || phoneNumber.equals(countryCode)) {
                    // notify the user to enter a phone number
                    showMessage(R.string.invalid_phone_number);
                    ApiHelper.sendResourceStrings(activity, new int[]{getFlowNameRes(), getErrorRes(), R.string.missing_required_param, R.string.param_phone});
                    callback.showError(R.string.k4_register);
                } else {
                    // The number is stored before the client check, so it is kept even when no
                    // request can be sent.
                    PreferencesStore.putString(activity, "com.pelsatro.app.PHONE_NUMBER", phoneNumber);
                    // get the country name
                    String country = CountryDetector.getCountry(activity);

                    // send the phone number to the registration API
                    final ApiClient client = ApiHelper.getClient(activity);
                    if (client == null) {
                        showMessage(R.string.api_client_error);
                        callback.showError(R.string.k4_register);
                    } else {
                        // Set only once a request is really enqueued, so the validation and client
                        // failures above leave the user free to submit again.
                        submitting = true;
                        ApiHelper.sendStrings(activity, new String[]{getString(getFlowNameRes()), getString(R.string.k3_s1_submit), source.toString()});
                        client.enqueueWithErrorListener(
                                new RegisterRequest(phoneNumber, country, CountryDetector.getLanguage()),
                                new PhoneSubmitSuccessListener(this, callback),
                                new PhoneSubmitErrorListener(this, callback)
                        );
                    }
                }
            }
        }
    }

    /**
     * A null response counts as a network error. Otherwise topup state is stored if available, and
     * on success the returned country, when present, replaces the detected one before
     * callback.onStart. An unsuccessful response goes to callback.onResult with k4_register.
     */
    public void handleRegisterResponse(RegistrationActivity.RegistrationCallback callback, ApiResponse response) {
        RegisterRequest.RegisterResponse registerResponse = (RegisterRequest.RegisterResponse) response;
        if (registerResponse == null) {
            // no response from the API
            showMessage(R.string.api_client_error);
            ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), getErrorRes(), R.string.network_error});
            callback.showError(R.string.k4_register);
        } else {
            // store topup state
            TopupInfo topupInfo = registerResponse.getTopupInfo();
            if (topupInfo != null && topupInfo.isAvailable()) {
                AllowancePrefs.applyAllowanceState(getContext(), registerResponse.getTopupInfo());
            }
            if (registerResponse.isSuccessful()) {
                // successful (valid phone number)
                String country = registerResponse.getCountry();
                if (country != null) {
                    // assign country based on API response
                    CountryDetector.setCountry(getContext(), country);
                }

                // save phone number and registration status in persistent storage
                Map<String,String> params = new HashMap<>();
                // Replaces the number built locally in submitCode with the one returned in the
                // response.
                params.put("com.pelsatro.app.PHONE_NUMBER", registerResponse.getPhoneNumber());
                params.put("com.pelsatro.app.REGISTRATION_STATUS", RegistrationManager.RegistrationState.PENDING_CONFIRMATION.toString());
                PreferencesStore.putStrings(getContext(), params);
                PelsaTroAnalytics.logRegistration(RegistrationManager.RegistrationStep.ENTERED_PHONE);

                callback.onStart();
            } else {
                callback.onResult(response, R.string.k4_register);
            }
        }
    }

    private void bindInputListeners() {
        this.phoneInput.setOnEditorActionListener(new PhoneEditorActionListener(this));
        this.phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
    }
}
