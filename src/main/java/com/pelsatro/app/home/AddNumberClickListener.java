/*
 * Forwards a click on the phone number text to SettingsFragment.openAddNumber, which starts
 * registration with the add-new-number flag set.
 */
package com.pelsatro.app.home;

import android.view.View;

class AddNumberClickListener implements View.OnClickListener{

    final SettingsFragment settings;

    AddNumberClickListener( SettingsFragment settings){

        this.settings=settings;
    }

    @Override public void onClick(View view) {
        this.settings.openAddNumber() ;
    }
}
