/*
 * Handles the confirmation-code step of registration. bindViews wires the resend button, the
 * keyboard action and the text watcher; typing four characters, pressing Done or Enter, or an
 * arriving SMS all reach the host activity's onStepSubmit through notifyActivity. submitCode
 * validates the code and queues a ConfirmRequest, whose results come back through
 * ConfirmResultCallback and ConfirmListener; on success handleConfirmResult records the next
 * registration state. A resend goes through ResendConfirmationCodeRequest and
 * ResendResultCallback, which moves to the UI thread before handleResendResult runs.
 */
package com.pelsatro.app.registration2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.ExperimentManager;
import com.pelsatro.app.lockscreen.PelsaTroAnalytics;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.lockscreen.UserProfileLoader;
import com.pelsatro.app.receiver.SmsReceiver;
import com.pelsatro.app.registration.ConfirmRequest;
import com.pelsatro.app.registration.ResendConfirmationCodeRequest;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

/**
 * Step where the user enters the four-digit confirmation code, either typed or read from SMS. The
 * SMS receiver is registered in onResume() and released in onPause().
 */
public class PhoneConfirmationFragment extends RegistrationFragment{

    private static  final String tag = PhoneConfirmationFragment.class.getSimpleName();

    protected TextView subtextView;
    protected EditText codeInput;
    protected TextView resendButton;
    /**
     * Holds the latest code text. CodeTextWatcher writes it on every edit, and submitCode reads it
     * again from the field before sending.
     */
    protected String enteredCode;
    /** True while SmsCodeReceiverCallback fills the field. */
    protected boolean codeFromSms;
    /**
     * Non-null exactly while registered; registerSmsReceiver and unregisterSmsReceiver keep that
     * pairing.
     */
    private BroadcastReceiver smsReceiver;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public int getLayoutRes(){
        return R.layout.fragment_registration_phone_number_confirmation;
    }

    @Override public int getNextButtonRes(){
        return R.string.next;
    }

    @Override public int getErrorRes(){
        return R.string.k3_s2_error;
    }

    @Override public int getViewButtonRes(){
        return R.string.k3_s2_view;
    }

    @Override public void onResume(){
        super.onResume();
        this.registerSmsReceiver();
    }

    /**
     * Besides the analytics event sent by the base class, refocuses the code field and refreshes
     * the subtext with the stored phone number.
     */
    @Override public void showInfoDialog(){
        super.showInfoDialog();
        focusCodeInput();
        showSubtext(getContext());
    }

    @Override public void onStart(){
        super.onStart();
        // Focus and the keyboard request happen on every start; focusCodeInput does nothing before
        // bindViews has set codeInput.
        focusCodeInput();
    }

    private void showSubtext(Context context){
        if (context!=null){
            // The stored registration phone number fills the placeholder in the code-sent string;
            // with a null context nothing is set.
            subtextView.setText(context.getString(R.string.enter_four_digit_code_sent_to, RegistrationManager.getPhoneNumber(context)));
        }
    }

    protected void focusCodeInput(){
        if (codeInput!=null){
            codeInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the soft keyboard without forcing it, so the system may
            // decline.
            imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Guarded so repeated onResume() calls register only one receiver. Unregistering clears the field so
     * the next onResume() can register again.
     */
    private void registerSmsReceiver(){
        if (smsReceiver==null){
            // The receiver reports codes to SmsCodeReceiverCallback, which fills the field and
            // submits with source SMS_READ.
            smsReceiver= SmsReceiver.register(getContext(),new SmsCodeReceiverCallback(this));
        }
    }

    private void unregisterSmsReceiver(){
        if (smsReceiver!=null){
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver=null;
        }
    }

    /**
     * Protected so that a subclass with another layout can point bindViews at its own input.
     */
    protected int getCodeInputId(){
        return R.id.registration_phone_confirmation_input;
    }

    @Override public void onPause(){
        super.onPause();
        // Unregistering on every pause means no SMS is handled while this step is not in the
        // foreground.
        unregisterSmsReceiver();
    }

    /**
     * savedInstanceState here is actually getArguments(), passed by
     * RegistrationFragment.onCreateView. showSubtext runs before the other views are found because
     * it needs only subtextView.
     */
    @Override public void bindViews(View view,Bundle savedInstanceState){
        subtextView = (TextView) view.findViewById(R.id.registration_phone_confirmation_subtext);
        showSubtext(getContext());
        resendButton = (TextView) view.findViewById(R.id.registration_phone_confirmation_resend);
        resendButton.setOnClickListener(new ResendClickListener(this));
        codeInput = (EditText) view.findViewById(getCodeInputId());
        codeInput.setOnEditorActionListener(new CodeEditorActionListener(this));
        codeInput.addTextChangedListener(new CodeTextWatcher(this));



    }

    /**
     * A null response is reported as a network error with a toast. A failed response goes to the
     * host activity's onRegistrationResult. A successful one needs nothing more, because
     * resendCode already showed its toast.
     */
    void handleResendResult(ApiResponse response){
        if (response ==null){
            ApiHelper.sendResourceStrings(getContext(),new int[]{getFlowNameRes(),R.string.k3_resend_sms,R.string.network_error});
            showMessage(R.string.api_client_error);
        }else if (!response.isSuccessful()){
            getHostActivity().onRegistrationResult(response,R.string.k4_resend_confirmation);

        }
    }

    public void resendCode(){
        ApiClient client = ApiHelper.getClient(getContext());
        // Without an API client the click does nothing, not even the toast.
        if (client!= null) {
            ApiHelper.sendStrings(getContext(), new String[]{getString(this.getFlowNameRes()), this.getString(R.string.k3_resend_sms), this.getString(R.string.k4_clicked), RegistrationManager.getPhoneNumber(this.getContext())});
            client.enqueue(new ResendConfirmationCodeRequest(RegistrationManager.getPhoneNumber(getContext()), CountryDetector.getLanguage()), new ResendResultCallback(this));
            // The toast appears as soon as the request is queued, before any response arrives.
            Toast.makeText(this.getContext(), this.getString(R.string.confirmation_sent_again), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the given activity as the context, falling back to getContext(). If neither is available,
     * nothing happens and the callback is never called.
     */
    @Override public void submitCode(Activity activity,RegistrationManager.OtpInputSource source,final RegistrationActivity.RegistrationCallback callback){
        Context context = activity;
        if (activity ==null){
            context=getContext();
        }
        if (context!=null){
            if (codeInput!=null&&codeInput.getText()!=null){
                enteredCode=codeInput.getText().toString();
            }else {
                enteredCode=null;
            }

            // Codes shorter than four characters are rejected locally. For example, '123' shows
            // the invalid-code message, logs the missing parameter and calls callback.showError
            // without contacting the server. Codes longer than four are sent as typed.
            if (ByteFormat.isBlank(enteredCode)||enteredCode.length()<4){
                showMessage(R.string.invalid_confirmation_code);
                ApiHelper.sendResourceStrings(context,new int[]{getFlowNameRes(),getErrorRes(),R.string.missing_required_param,R.string.param_confirmation_code});
                callback.showError(R.string.k4_confirm);
            }else{
                // The phone number comes from preferences with a null default and is sent as is.
                String phoneNumber = PreferencesStore.getString(context, "com.pelsatro.app.PHONE_NUMBER",null);
                ApiClient client = ApiHelper.getClient(context);
                ApiHelper.sendStrings(context,new String[]{getString(this.getFlowNameRes()),this.getString(R.string.k3_s2_submit), source.toString()});
                if (client ==null){
                    callback.showError(R.string.k4_confirm);
                    showMessage(R.string.api_client_error);


                }else {
                    // Success goes to ConfirmResultCallback and errors go to ConfirmListener; both
                    // hold the same registration callback.
                    client.enqueueWithErrorListener(new ConfirmRequest(phoneNumber,enteredCode),new ConfirmResultCallback(this,callback),new ConfirmListener(this,callback));
                }
            }


        }


    }

    public void handleConfirmResult(RegistrationActivity.RegistrationCallback callback,ApiResponse apiResponse){
        // The cast expects the client to return a ConfirmResponse for a ConfirmRequest; a null
        // response passes through the cast unchanged.
        ConfirmRequest.ConfirmResponse response = (ConfirmRequest.ConfirmResponse) apiResponse;
        if (response ==null){
            ApiHelper.sendResourceStrings(getContext(),new int[]{getFlowNameRes(),getErrorRes(),R.string.network_error});
            showMessage(R.string.api_client_error);
            callback.onResult(apiResponse,R.string.k4_confirm);
        }else if (response.isSuccessful()){
            // On success the steps run in this order: fetch experiments, store PENDING_OPERATOR as
            // the registration status, log the confirmed-phone step, clear the stored profile,
            // then let callback.onStart move the flow on.
            ExperimentManager.fetchExperiments(getContext());
            PreferencesStore.putString(getContext(), "com.pelsatro.app.REGISTRATION_STATUS",RegistrationManager.RegistrationState.PENDING_OPERATOR.toString());
            PelsaTroAnalytics.logRegistration(RegistrationManager.RegistrationStep.CONFIRMED_PHONE);
            UserProfileLoader.clearStoredProfile(getContext());
            callback.onStart();
        }else {
            // Server-side failures and null responses both reach callback.onResult with
            // k4_confirm; only a null response also shows the toast.
            callback.onResult(apiResponse,R.string.k4_confirm);
        }
    }


}
