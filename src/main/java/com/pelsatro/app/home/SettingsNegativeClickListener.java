/*
 * Handles the 'no thanks' choice in the disable-system-security dialog: it resets the security
 * switch to whether a pattern code is stored, then dismisses the dialog.
 */
package com.pelsatro.app.home;

import android.content.DialogInterface;

import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;

class SettingsNegativeClickListener implements DialogInterface.OnClickListener {

    final SettingsFragment settings;

    SettingsNegativeClickListener(SettingsFragment settings){
        this.settings=settings;
    }
    @Override public void onClick(DialogInterface dialogInterface, int i) {

        this.settings.securitySwitch.setChecked(PatternCodeUtil.hasSecurityCode(this.settings.getContext()));
        dialogInterface.dismiss();
    }
}
