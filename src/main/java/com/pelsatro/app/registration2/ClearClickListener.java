/*
 * Clears the phone number field of the given PhoneNumberFragment on click and puts focus back on
 * it for new input.
 */
package com.pelsatro.app.registration2;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final PhoneNumberFragment fragment;

    ClearClickListener(PhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.phoneInput.setText("");
        this.fragment.phoneInput.requestFocus();
    }
}
