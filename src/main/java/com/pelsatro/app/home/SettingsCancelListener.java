/*
 * When the disable-system-security dialog is cancelled, sets the security switch back to whether a
 * pattern code is stored, undoing the user's toggle.
 */
package com.pelsatro.app.home;

import android.content.DialogInterface;

import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;

class SettingsCancelListener implements DialogInterface.OnCancelListener {

    final SettingsFragment settings;

    SettingsCancelListener(SettingsFragment settings){
        this.settings=settings;

    }

    @Override public void onCancel(DialogInterface dialogInterface) {
        this.settings.securitySwitch.setChecked(PatternCodeUtil.hasSecurityCode(this.settings.getContext()));

    }
}
