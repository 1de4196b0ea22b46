/*
 * Sends a click on the resend link to PhoneConfirmationFragment.resendCode, which queues a new
 * confirmation code request.
 */
package com.pelsatro.app.registration2;

import android.view.View;

class ResendClickListener implements View.OnClickListener {

    final PhoneConfirmationFragment fragment;

    ResendClickListener(PhoneConfirmationFragment fragment){
        this.fragment=fragment;
    }

    @Override public void onClick(View view) {
        this.fragment.resendCode();
    }
}
