/*
 * Runs the registration step where the user picks a mobile operator, plus a circle and a data plan
 * when CountryDetector.isIndia holds. loadOperators sends one GetOperatorsRequest per view
 * binding, and onOperatorIdentified fills the spinners from the reply and sets operatorsLoaded.
 * requestDataPlans posts the chosen operator and circle with SetOperatorRequest through the
 * attempt counter in fetchCircles, and onDataPlansLoaded turns such a reply into data plan
 * options. submitCode checks all selections and posts the final SetOperatorRequest.
 * handleSubmitResponse then stores topup state and marks the user REGISTERED on success. The flags
 * loading, operatorsRequested and operatorsLoaded decide which of these steps may run, so requests
 * don't overlap.
 */
package com.pelsatro.app.registration2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.app.registration.GetOperatorsRequest;
import com.pelsatro.app.registration.SetOperatorRequest;
import com.pelsatro.app.topup.TopupInfo;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.TopupPeriod;
import com.pelsatro.app.lockscreen.UserProfileLoader;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.app.util.ChargingTracker;
import com.pelsatro.app.view.KeyValueSpinner;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.exceptions.FIBError;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OperatorSelectFragment extends RegistrationFragment {
    public static String TAG = OperatorSelectFragment.class.getSimpleName();
    /**
     * Heading and subheading resources are kept in fields so text set before the view exists is
     * still applied when bindViews(View) runs.
     */
    private int headingTextRes = R.string.select_operator;
    private int subheadingTextRes = R.string.set_operator;
    private TextView operatorHeading;
    private TextView operatorSubheading;

    private KeyValueSpinner operatorSpinner;
    private KeyValueSpinner circleSpinner;
    KeyValueSpinner dataPlanSpinner;

    /**
     * True while a SetOperatorRequest is in flight, either the data plan fetch or the final
     * submit; submitCode returns without doing anything while it is set.
     */
    boolean loading = false;
    /**
     * Set when GetOperatorsRequest is enqueued so loadOperators never sends it twice; only
     * bindViews(View, Bundle) sets it back to false, and submitCode also returns early while it is
     * true.
     */
    boolean operatorsRequested = false;

    // set once the operator data has been received and shown
    private boolean operatorsLoaded = false;

    /**
     * Looks up the two headings and the three spinners and applies the stored text resources;
     * setSpinnersEnabled and the populate methods dereference these spinners without null checks.
     */
    private void bindViews(View view) {
        operatorHeading = (TextView) view.findViewById(R.id.registration_select_operator_heading);
        operatorHeading.setText(headingTextRes);

        operatorSubheading = (TextView) view.findViewById(R.id.registration_select_operator_subheading);
        operatorSubheading.setText(subheadingTextRes);

        this.operatorSpinner = (KeyValueSpinner) view.findViewById(R.id.registration_select_operator_spinner_operator);
        this.circleSpinner = (KeyValueSpinner) view.findViewById(R.id.registration_select_operator_spinner_circle);
        this.dataPlanSpinner = (KeyValueSpinner) view.findViewById(R.id.registration_select_operator_spinner_dataplan);
    }

    /**
     * loadOperators is also called from onResume, showInfoDialog and every spinner touch; its
     * guards turn these repeat calls into no-ops once a request is out or the data has arrived.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadOperators();
    }

    /**
     * Stores the resource for a later bindViews and updates the heading at once only when the view
     * is already bound; setSubheadingText does the same for the subheading.
     */
    public void setHeadingText(int messageRes) {
        this.headingTextRes = messageRes;
        if (this.operatorHeading != null) {
            this.operatorHeading.setText(messageRes);
        }
    }

    public void setSubheadingText(int messageRes) {
        this.subheadingTextRes = messageRes;
        if (this.operatorSubheading != null) {
            this.operatorSubheading.setText(messageRes);
        }
    }

    /**
     * Clearing both load flags before binding lets loadOperators fetch again into the freshly
     * bound spinners.
     */
    @Override
    public void bindViews(View view, Bundle savedInstanceState) {
        // reset loading state
        this.operatorsRequested = false;
        this.operatorsLoaded = false;
        this.bindViews(view);
        // One shared touch listener means a touch on any of the three spinners retries the
        // operator load.
        SpinnerTouchListener touchHandler = new SpinnerTouchListener(this);
        this.operatorSpinner.setOnTouchListener(touchHandler);
        this.circleSpinner.setOnTouchListener(touchHandler);
        this.dataPlanSpinner.setOnTouchListener(touchHandler);
        // Here the circle and data plan spinners are only ever made visible; hiding them when not
        // required is left to populateCircles and populateDataPlans.
        if (this.isCircleRequired()) {
            this.circleSpinner.setVisibility(View.VISIBLE);
        }
        if (this.isDataPlanRequired()) {
            this.dataPlanSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the request only when no request is out and no data is loaded, the fragment has a
     * context and activity, and RegistrationManager reports the user as registered or pending
     * operator; in every other case it returns silently.
     */
    final void loadOperators() {
        if (!this.operatorsRequested && !this.operatorsLoaded && this.getContext() != null && this.getActivity() != null
                && (RegistrationManager.isRegistered(this.getContext()) || RegistrationManager.isPendingOperator(this.getContext()))) {
            // Called before the client check, so it also runs when ApiHelper returns no client and
            // nothing is sent.
            this.notifyNext();
            // request operator data from API
            ApiClient client = ApiHelper.getClient(this.getContext());
            if (client != null) {
                // create the request
                this.operatorsRequested = true;
                String language = CountryDetector.getLanguage();
                hideKeyboard();
                client.enqueueWithErrorListener(new GetOperatorsRequest(language),
                        new ApiResponseCallback(this),
                        new ApiFailureCallback(this));
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_registration_select_operator;
    }

    @Override
    public int getNextButtonRes() {
        return R.string.next;
    }

    @Override
    public int getErrorRes() {
        return R.string.k3_s3_error;
    }

    @Override
    public int getViewButtonRes() {
        return R.string.k3_s3_view;
    }

    @Override
    public void showInfoDialog() {
        super.showInfoDialog();
        this.loadOperators();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.loadOperators();
        hideKeyboard();
    }

    /**
     * A null dataSet leaves the spinner untouched. Otherwise the adapter is rebuilt from
     * withDefaultEntry, so a placeholder comes first, and the selected key is preselected only if
     * not blank. An OperatorSelectionListener is installed that receives the spinner, the original
     * selected key, messageId and the optional extra listener, which may be null.
     */
    public void populateSpinner(
            KeyValueSpinner spinner,
            Map dataSet,
            String selected,
            int defaultValue,
            int messageId,
            AdapterView.OnItemSelectedListener onSelectedListener
    ) {
        if (dataSet != null) {

            Map data = withDefaultEntry(dataSet, getString(defaultValue));

            // populate spinner with list of available options
            KeyValueSpinner.KeyValueAdapter operatorAdapter = KeyValueSpinner.KeyValueAdapter.create(getContext(), data, R.layout.ui_spinner_item);
            operatorAdapter.setDropDownViewResource(R.layout.ui_dropdown_spinner_item);
            operatorAdapter.prepare();
            operatorAdapter.notifyDataSetChanged();
            spinner.setAdapter(operatorAdapter);

            if (!ByteFormat.isBlank(selected)) {
                spinner.setSelectionByKey(selected);
            }

            spinner.setOnItemSelectedListener(new OperatorSelectionListener(this, spinner, selected, messageId, onSelectedListener));
        }
    }

    /**
     * Only reports the flow name, the text of messageId and the key through ApiHelper.sendStrings;
     * nothing is shown on screen here.
     */
    void showError(int messageId, String key) {
        ApiHelper.sendStrings(getContext(), new String[]{getString(getFlowNameRes()), getString(messageId), key});
    }

    /**
     * Builds an ordered copy: the header under the empty key first, then the entries in
     * ByValueComparator order, kept by LinkedHashMap insertion order. For {b=Beta, a=Alpha} with
     * header "Select", the placeholder comes first and then the two entries as sorted. If the
     * source map also has an empty key, its value replaces the header text but stays in first
     * position, because re-putting a key does not move it.
     */
    public static Map withDefaultEntry(Map data, String header) {
        // sort the entries
        List<Map.Entry> list = new LinkedList<>(data.entrySet());
        Collections.sort(list, new ByValueComparator());
        Map sortedMap = new LinkedHashMap();

        // add the default entry for user selection
        sortedMap.put("", header);

        for (Map.Entry entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    protected void populateOperators(GetOperatorsRequest.GetOperatorsResponse response) {
        HashMap operatorData = response.getOperatorNames();
        // A null or empty operator map blocks the step with an on-screen error and a
        // k4_no_operators report; the spinner keeps whatever it held before.
        if (!this.hasEntries(operatorData)) {
            showMessage(R.string.api_client_error);
            ApiHelper.sendStrings(getContext(), new String[]{
                    getString(R.string.k2_registration_flow),
                    getString(R.string.k3_operator_select_blocked),
                    getString(R.string.k4_no_operators)});
        } else if (isAdded()) {
            populateSpinner(operatorSpinner, operatorData, response.getOperatorId(),
                    R.string.select_operator, R.string.k3_select_operator, createSelectionListener());
            this.operatorSpinner.setEnabled(true);
        }
    }

    /**
     * Three outcomes: circle not required hides the spinner, required but empty reports
     * k4_no_circles and shows an error, otherwise the spinner is filled without preselection,
     * enabled and shown.
     */
    protected void populateCircles(GetOperatorsRequest.GetOperatorsResponse response) {
        HashMap circleData = response.getCircleNames();
        boolean circleRequired = this.isCircleRequired();

        if (!circleRequired) {
            this.circleSpinner.setVisibility(View.GONE);
        } else if (!this.hasEntries(circleData)) {
            ApiHelper.sendStrings(getContext(), new String[]{
                    getString(R.string.k2_registration_flow),
                    getString(R.string.k3_operator_select_blocked),
                    getString(R.string.k4_no_circles)});
            showMessage(R.string.api_client_error);
        } else {
            populateSpinner(circleSpinner, circleData, null,
                    R.string.select_circle, R.string.k3_select_circle, createSelectionListener());
            this.circleSpinner.setEnabled(true);
            this.circleSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when data plans are required and the map has entries; onDataPlansLoaded
     * uses this result as the spinner's enabled state.
     */
    protected boolean populateDataPlans(Map dataPlanData) {
        if (!this.isDataPlanRequired()) {
            this.dataPlanSpinner.setVisibility(View.GONE);
            return false;
        } else if (this.hasEntries(dataPlanData)) {
            this.populateSpinner(dataPlanSpinner, dataPlanData, null,
                    R.string.select_data_plan, R.string.k3_select_dataplan, null);
            return true;
        } else {
            int errorResource = R.string.api_client_error;
            if (dataPlanData != null) {
                this.populateSpinner(dataPlanSpinner, dataPlanData, null,
                        R.string.select_data_plan, R.string.k3_select_dataplan, null);
                errorResource = R.string.no_data_plan_for_operator_circle;
            }
            ApiHelper.sendStrings(getContext(), new String[]{
                    getString(R.string.k2_registration_flow),
                    getString(R.string.k3_operator_select_blocked),
                    getString(R.string.k4_no_data_plans)});
            showMessage(errorResource);
            return false;
        }
    }

    private boolean hasEntries(Map dataSet) {
        return dataSet != null && !dataSet.isEmpty();
    }

    /**
     * Handles the GetOperatorsRequest reply. All spinners are disabled first and re-enabled
     * together only when the response is null. On success, only the populate methods re-enable the
     * operator and circle spinners, and the data plan spinner stays disabled until
     * onDataPlansLoaded. An unsuccessful reply leaves everything disabled and operatorsLoaded
     * false.
     */
    void onOperatorIdentified(ApiResponse response) {
        // disable all inputs while request is processing
        this.setSpinnersEnabled(false);
        if (response == null) {
            // unable to identify operator
            this.setSpinnersEnabled(true);
            ApiHelper.sendStrings(getContext(), new String[]{
                    getString(R.string.k2_registration_flow),
                    getString(R.string.k3_s3_load_operators_failed)});
        } else {
            // The cast relies on the enqueued GetOperatorsRequest producing a
            // GetOperatorsResponse.
            GetOperatorsRequest.GetOperatorsResponse getOperatorsResponse = (GetOperatorsRequest.GetOperatorsResponse) response;
            if (!getOperatorsResponse.isSuccessful()) {
                // no identification (error or no data)
                if (getOperatorsResponse.hasError()) {
                    // display error from API response
                    getHostActivity().onRegistrationResult(response, R.string.k4_select_operator);
                }
            } else {
                // operator detection is successful
                if (ByteFormat.isBlank(getOperatorsResponse.getOperatorId())) {
                    // report that the operator could not be identified
                    ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), R.string.k3_operator_identification_unknown});
                } else {
                    String circle = getOperatorsResponse.getCircleId();
                    // A blank circle becomes an empty string so the report always has four string
                    // values.
                    if (ByteFormat.isBlank(circle)) {
                        circle = "";
                    }
                    Context context = this.getContext();
                    if (context != null) {
                        ApiHelper.sendStrings(context, new String[]{
                                context.getString(getFlowNameRes()),
                                context.getString(R.string.k3_operator_identification_success),
                                getOperatorsResponse.getOperatorId(),
                                circle});
                    }
                }
                // populate the spinners with the returned data
                this.populateOperators(getOperatorsResponse);
                this.populateCircles(getOperatorsResponse);
                this.populateDataPlans(getOperatorsResponse.getAircomPlanTypes());
                // allow continuing from this screen
                this.operatorsLoaded = true;
                // Called only on the successful path; failed replies reach no notifyPrevious here.
                this.notifyPrevious();
                // hide keyboard
                hideKeyboard();
            }
        }
    }

    protected AdapterView.OnItemSelectedListener createSelectionListener() {
        return new OperatorSelectedListener(this);
    }

    /**
     * Nothing is sent unless both the operator and circle keys are non-blank.
     */
    protected void requestDataPlans() {
        // getKey returns an Object, so the cast assumes the adapter keys are Strings, as
        // withDefaultEntry builds them from the response maps.
        String operatorId = (String) this.operatorSpinner.getKey();
        String circleId = (String) this.circleSpinner.getKey();
        // set the operator and circle on the server, then use the returned data to populate plan types spinner
        if (!ByteFormat.isBlank(operatorId) && !ByteFormat.isBlank(circleId)) {
            ApiClient client = ApiHelper.getClient(this.getContext());
            if (client != null) {
                this.notifyNext();
                this.loading = true;
                this.dataPlanSpinner.setEnabled(false);
                // Starting count for fetchCircles; the chain stops when a call receives zero.
                int attempts = 3;
                fetchCircles(client, operatorId, circleId, attempts);
            }
        }
    }

    /**
     * Sends SetOperatorRequest with phone, operator and circle but no data plan, passing the
     * current attempts count to RetryCallback for any further call. When called with zero it posts
     * ErrorRunnable to the UI thread and clears loading, both only if an activity is attached.
     */
    void fetchCircles(final ApiClient client, final String operatorId, final String circleId, final int attempts) {
        if (attempts == 0) {
            // no attempts left: report the failure
            final Activity activity = this.getActivity();
            // run the error message on the UI thread, since activity attached
            if (activity != null) {
                activity.runOnUiThread(new ErrorRunnable(this));
                this.loading = false;
            }
            return;
        }

        // Same preference key that PhoneNumberFragment writes in submitCode and
        // handleRegisterResponse; it is null if never stored.
        String phoneNumber = PreferencesStore.getString(this.getContext(), "com.pelsatro.app.PHONE_NUMBER", null);

        SetOperatorRequest nextRequest = new SetOperatorRequest(phoneNumber, operatorId, circleId);
        ApiResponse.SuccessListener nextCallback = new ResendResponseCallback(this);
        ApiResponse.ErrorListener nextErrorCallback = new RetryCallback(this, client, operatorId, circleId, attempts);
        client.enqueueWithErrorListener(nextRequest, nextCallback, nextErrorCallback);
    }

    /**
     * Any error shows its type and leaves the data plan spinner as it was. Otherwise, when plans
     * are required, the spinner is shown, filled and enabled only if populateDataPlans returned
     * true. In both cases loading is cleared and notifyPrevious runs.
     */
    protected void onDataPlansLoaded(ApiResponse response) {
        FIBError dataPlanError = this.getResponseError(response);
        if (dataPlanError != null) {
            showMessage(dataPlanError.getErrorType());
        } else if (this.isDataPlanRequired()) {
            this.dataPlanSpinner.setVisibility(View.VISIBLE);
            SetOperatorRequest.SetOperatorResponse dataPlanResponse = (SetOperatorRequest.SetOperatorResponse) response;
            Map dataPlanData = dataPlanResponse.getAircomPlanTypes();
            boolean successfullyPopulated = this.populateDataPlans(dataPlanData);
            this.dataPlanSpinner.setEnabled(successfullyPopulated);
        }
        this.loading = false;
        this.notifyPrevious();
        // hide keyboard
        hideKeyboard();
    }

    /**
     * Folds failures into one FIBError: the response's own error when hasError is true, checked
     * before isSuccessful, and a new FIBError for a null or unsuccessful response without one. A
     * null result means success.
     */
    private FIBError getResponseError(final ApiResponse response) {
        FIBError error = null;
        if (response == null) {
            error = new FIBError();
        } else if (response.hasError()) {
            error = response.getError();
        } else if (!response.isSuccessful()) {
            error = new FIBError();
        }
        return error;
    }

    protected void setSpinnersEnabled(boolean enabled) {
        this.operatorSpinner.setEnabled(enabled);
        this.circleSpinner.setEnabled(enabled);
        this.dataPlanSpinner.setEnabled(enabled);
    }

    protected boolean isCircleRequired() {
        return CountryDetector.isIndia(this.getContext());
    }

    /**
     * Data plans need the same isIndia check as circles, and are skipped when TopupPeriod reports
     * a temporal topup.
     */
    protected boolean isDataPlanRequired() {
        return CountryDetector.isIndia(this.getContext()) && !TopupPeriod.hasTemporalTopup(this.context);
    }

    /**
     * Checks run in this order: an in-flight or outstanding request makes it return silently, then
     * operators not loaded, no client, then blank operator, circle if required and data plan if
     * required. Each failure shows a message, reports it and passes k4_select_operator to
     * callback.showError.
     */
    @Override
    public void submitCode(final Activity activity, RegistrationManager.OtpInputSource source, RegistrationActivity.RegistrationCallback callback) {
        if (this.loading || this.operatorsRequested) {
            return;
        } else if (!this.operatorsLoaded) {
            // operator data must be loaded first
            showMessage(R.string.api_client_error);
            ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), R.string.k3_operator_select_blocked, R.string.k4_operator_data_not_loaded});
            callback.showError(R.string.k4_select_operator);
            return;
        }

        // an API client is required
        final ApiClient client = ApiHelper.getClient(this.getContext());
        if (client == null) {
            showMessage(R.string.api_client_error);
            ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), R.string.k3_operator_select_blocked, R.string.fib_client_invalid});
            callback.showError(R.string.k4_select_operator);
            return;
        }

        // validate selection
        final String operatorId = (String) this.operatorSpinner.getKey();
        if (ByteFormat.isBlank(operatorId)) {
            showMessage(R.string.operator_required);
            ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), getErrorRes(), R.string.missing_required_param, R.string.param_operator});
            callback.showError(R.string.k4_select_operator);
            return;
        }
        // Stays null when circles are not required, and is sent as null in the request below.
        String circleId = null;
        if (this.isCircleRequired()) {
            circleId = (String) this.circleSpinner.getKey();
            if (ByteFormat.isBlank(circleId)) {
                showMessage(R.string.circle_required);
                ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), getErrorRes(), R.string.missing_required_param, R.string.param_circle});
                callback.showError(R.string.k4_select_operator);
                return;
            }
        }

        // Plan key sent whenever data plans are not required; otherwise it is replaced by the
        // spinner's selection.
        String dataPlan = "3GPlan";
        if (this.isDataPlanRequired()) {
            dataPlan = (String) this.dataPlanSpinner.getKey();
            if (ByteFormat.isBlank(dataPlan)) {
                showMessage(R.string.data_plan_required);
                ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), getErrorRes(), R.string.missing_required_param, R.string.param_dataplan});
                callback.showError(R.string.k4_select_operator);
                return;
            }
        }

        // get phone number from storage
        String phoneNumber = PreferencesStore.getString(this.getContext(), "com.pelsatro.app.PHONE_NUMBER", null);
        // post operator data to server
        this.loading = true;
        ApiHelper.sendStrings(getContext(), new String[]{
                getString(getFlowNameRes()),
                getString(R.string.k3_s3_submit),
                RegistrationManager.OtpInputSource.MENU.toString()});
        // Unlike the request in fetchCircles, this one also carries the data plan.
        SetOperatorRequest operatorRequest = new SetOperatorRequest(phoneNumber, operatorId, circleId, dataPlan);
        // OperatorSubmitSuccessListener clears loading before it calls handleSubmitResponse.
        ApiResponse.SuccessListener callbackSuccess = new OperatorSubmitSuccessListener(this, callback);
        ApiResponse.ErrorListener callbackError = new ApiErrorCallback(this, callback);
        client.enqueueWithErrorListener(operatorRequest, callbackSuccess, callbackError);
    }

    // call in response to operator submission
    public void handleSubmitResponse(RegistrationActivity.RegistrationCallback callback, ApiResponse result) {
        // The cast assumes a SetOperatorResponse; a null result is treated as a network failure.
        SetOperatorRequest.SetOperatorResponse operatorResponse = (SetOperatorRequest.SetOperatorResponse) result;
        if (operatorResponse == null) {
            // no response from the API
            ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), getErrorRes(), R.string.network_error});
            showMessage(R.string.api_client_error);
            callback.showError(R.string.k4_select_operator);
        } else {
            // store topup state
            TopupInfo topupInfo = operatorResponse.getTopupInfo();
            // Topup state is stored whenever the response has available topup info, even if the
            // operator call itself was unsuccessful.
            if (topupInfo != null && topupInfo.isAvailable()) {
                AllowancePrefs.applyAllowanceState(getContext(), operatorResponse.getTopupInfo());
            }
            // On success the stored status becomes REGISTERED, analytics are logged and the stored
            // profile is cleared before callback.onStart; an unsuccessful response is handed to
            // callback.onResult with k4_select_operator.
            if (operatorResponse.isSuccessful()) {
                // successful, update the registration state
                PreferencesStore.putString(this.getContext(),
                        "com.pelsatro.app.REGISTRATION_STATUS",
                        RegistrationManager.RegistrationState.REGISTERED.toString());
                ApiHelper.sendResourceStrings(getContext(), new int[]{getFlowNameRes(), R.string.k3_registration_complete});
                ChargingTracker.track(getActivity());
                PelsaTroAnalytics.logRegistration(RegistrationManager.RegistrationStep.SET_OPERATOR);
                PelsaTroAnalytics.logSessionStart();
                UserProfileLoader.clearStoredProfile(getContext());
                callback.onStart();
            } else {
                callback.onResult(result, R.string.k4_select_operator);
            }
        }
    }
}
