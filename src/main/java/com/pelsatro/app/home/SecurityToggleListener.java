/*
 * Reacts to the settings security switch. Turning it on shows the disable-system-security dialog
 * if the keyguard is secure, and otherwise opens pattern setup. Turning it off when a pattern code
 * exists starts SetPatternActivity in verify-only mode with request code 4622, which
 * SettingsFragment.onActivityResult handles.
 */
package com.pelsatro.app.home;

import android.content.Intent;
import android.widget.CompoundButton;

import com.pelsatro.app.activity.SetPatternActivity;
import com.pelsatro.app.lockscreen.LockscreenSecurity;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;

class SecurityToggleListener implements CompoundButton.OnCheckedChangeListener{

    final SettingsFragment settings;

    SecurityToggleListener(SettingsFragment settings){
        this.settings=settings;
    }



    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The static flag makes the listener skip exactly one change event and then clear itself.
        if (SettingsFragment.ignoreSecurityToggle){
            SettingsFragment.ignoreSecurityToggle=false;
        }else{
            if (this.settings.securitySwitch.isChecked()){
                if (LockscreenSecurity.isKeyguardSecure(this.settings.getContext())){
                    this.settings.showDisableSecurityDialog();
                }else{
                    this.settings.openSetPattern();
                }
            }else if (PatternCodeUtil.hasSecurityCode(this.settings.getContext())){
                // The existing pattern has to be verified before security can be turned off.
                Intent intent = new Intent(this.settings.getContext(),SetPatternActivity.class);
                intent.putExtra("VERIFY_ONLY",true);
                this.settings.startActivityForResult(intent,4622);
                // Set after launching verification, so the switch re-sync in
                // SettingsFragment.onResume on return does not start another dialog or activity.
                SettingsFragment.ignoreSecurityToggle=true;

            }
        }
    }
}
