/*
 * Lets the keyboard submit the phone number step through notifyActivity with the KEYBOARD source.
 * For IME actions the event can be null, so it is checked before reading the key code. Returning
 * true consumes the action; returning false leaves other actions to default handling.
 */
package com.pelsatro.app.registration2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelsatro.app.lockscreen.RegistrationManager;

class PhoneEditorActionListener implements TextView.OnEditorActionListener {
    final PhoneNumberFragment fragment;

    PhoneEditorActionListener(PhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // submit on the enter key or the keyboard's done action
        boolean isEnter = event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
        if (isEnter || isDone) {
            this.fragment.notifyActivity(RegistrationManager.OtpInputSource.KEYBOARD);
            return true;
        } else {
            return false;
        }
    }
}
