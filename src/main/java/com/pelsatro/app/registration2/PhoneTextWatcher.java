/*
 * Watches the phone field and, through ApiHelper.sendResourceStrings, reports only the moments it
 * goes from blank to filled and back. lastPhone holds the previous text and starts empty, so the
 * first typed character counts as starting entry. For example, empty to "5" reports
 * k3_enter_phone_number, "5" to "55" reports nothing, and "5" back to empty reports
 * k3_clear_phone_number.
 */
package com.pelsatro.app.registration2;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.ByteFormat;

class PhoneTextWatcher implements TextWatcher {
    final PhoneNumberFragment fragment;
    String lastPhone;

    PhoneTextWatcher(PhoneNumberFragment fragment) {
        this.fragment = fragment;
        this.lastPhone = "";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable editable) {
        String phoneNumber = this.fragment.phoneInput.getText().toString();
        if (!ByteFormat.isBlank(phoneNumber) && ByteFormat.isBlank(this.lastPhone)) {
            // start entering phone number
            ApiHelper.sendResourceStrings(this.fragment.getContext(), new int[]{this.fragment.getFlowNameRes(), R.string.k3_enter_phone_number});
        } else if (ByteFormat.isBlank(phoneNumber) && !ByteFormat.isBlank(this.lastPhone)) {
            // clear phone number
            ApiHelper.sendResourceStrings(this.fragment.getContext(), new int[]{this.fragment.getFlowNameRes(), R.string.k3_clear_phone_number});
        }
        this.lastPhone = phoneNumber;
    }
}
