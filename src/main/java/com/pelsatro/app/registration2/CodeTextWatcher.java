/*
 * Watches the confirmation code field. After every edit it copies the text into
 * fragment.enteredCode, reports clearing and first entry through ApiHelper.sendResourceStrings,
 * and auto-submits a four-character code.
 */
package com.pelsatro.app.registration2;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;

class CodeTextWatcher implements TextWatcher{

    final PhoneConfirmationFragment fragment;
    /**
     * Holds the last non-blank code seen; null means the field was blank, so the next non-blank
     * edit is reported as a fresh entry. Example: typing '1' reports an entry, typing '12' does
     * not, and clearing to '' reports a clear and resets this to null.
     */
    String lastCode;

    CodeTextWatcher(PhoneConfirmationFragment fragment){
        this.fragment=fragment;
        this.lastCode=null;
    }


    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override public void afterTextChanged(Editable editable) {
        this.fragment.enteredCode= this.fragment.codeInput.getText().toString();
        if (ByteFormat.isBlank(this.fragment.enteredCode)){
            ApiHelper.sendResourceStrings(fragment.getContext(),new int[]{this.fragment.getFlowNameRes(),R.string.k3_clear_confirmation_code});
            this.lastCode=null;
        }else{
            if (this.lastCode==null){
                ApiHelper.sendResourceStrings(this.fragment.getContext(),new int[]{this.fragment.getFlowNameRes(),R.string.k3_enter_confirmation_code});
            }
            this.lastCode = this.fragment.enteredCode;
            // Only a length of exactly 4 triggers auto-submit; typing a fifth character does not.
            // A code filled in from an SMS is submitted by SmsCodeReceiverCallback.
            if (this.fragment.enteredCode.length()==4&&!this.fragment.codeFromSms){
                this.fragment.notifyActivity(RegistrationManager.OtpInputSource.AUTO_DETECT);
            }
        }
    }
}
