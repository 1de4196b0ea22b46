package com.pelsatro.app.registration2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelsatro.app.lockscreen.RegistrationManager;

class CodeEditorActionListener implements TextView.OnEditorActionListener {

    final PhoneConfirmationFragment fragment;

    CodeEditorActionListener(PhoneConfirmationFragment fragment){
        this.fragment=fragment;
    }
    /**
     * Submits on the Enter key going down or the Done IME action. Returning true consumes the
     * event; other actions pass through.
     */
    @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled=false;
        if ((event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER&&event.getAction()== KeyEvent.ACTION_DOWN)||actionId== EditorInfo.IME_ACTION_DONE){
            this.fragment.notifyActivity(RegistrationManager.OtpInputSource.KEYBOARD);
            handled=true;
        }
        return handled;
    }
}
