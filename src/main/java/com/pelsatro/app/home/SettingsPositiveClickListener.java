/*
 * Handles the 'disable now' choice in the disable-system-security dialog: it opens system security
 * settings for request code 4234, then dismisses the dialog.
 */
package com.pelsatro.app.home;

import android.content.DialogInterface;

class SettingsPositiveClickListener implements DialogInterface.OnClickListener{

    final SettingsFragment settings;

    SettingsPositiveClickListener(SettingsFragment settings){
        this.settings=settings;
    }


    @Override public void onClick(DialogInterface dialogInterface, int i) {
        this.settings.openSecuritySettings();
        dialogInterface.dismiss();

    }
}
