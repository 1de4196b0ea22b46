/*
 * OK handler for the new-device dialog: finishToActivity stores the saved phone number with state
 * REGISTERED, reports k3_new_device_same_phone and opens HomeActivity.
 */
package com.pelsatro.app.activity;

import android.content.DialogInterface;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.RegistrationManager;

class NewDeviceDialogListener implements DialogInterface.OnClickListener {
    final RegistrationActivity activity;

    NewDeviceDialogListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishToActivity(R.string.k3_new_device_same_phone, RegistrationManager.getPhoneNumber(activity), RegistrationManager.RegistrationState.REGISTERED, HomeActivity.class);
    }
}
