package com.pelsatro.app.registration2;

import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.receiver.SmsReceiver;

class SmsCodeReceiverCallback implements SmsReceiver.SmsListener {

    final PhoneConfirmationFragment fragment;

    SmsCodeReceiverCallback(PhoneConfirmationFragment fragment){
        this.fragment=fragment;
    }

    /**
     * Fills the field with the SMS code and submits it once, with source SMS_READ: CodeTextWatcher
     * does not auto-submit the text set here.
     */
    @Override public void onSmsReceived(String code) {

        this.fragment.codeFromSms=true;
        this.fragment.codeInput.setText(code);
        this.fragment.codeFromSms=false;
        this.fragment.notifyActivity(RegistrationManager.OtpInputSource.SMS_READ);
    }
}
