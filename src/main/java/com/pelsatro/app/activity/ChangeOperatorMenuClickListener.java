/*
 * Click listener that submits the current change-operator step to the activity, with the OTP input
 * source given as MENU.
 */
package com.pelsatro.app.activity;

import android.view.View;

import com.pelsatro.app.lockscreen.RegistrationManager;

class ChangeOperatorMenuClickListener implements View.OnClickListener {
    final ChangeOperatorActivity activity;
    
    ChangeOperatorMenuClickListener(ChangeOperatorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.onStepSubmit(RegistrationManager.OtpInputSource.MENU);
    }
    
}
