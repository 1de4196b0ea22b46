/*
 * Forwards a click on the circle text to SettingsFragment.openChangeOperator, which starts the
 * change-operator screen.
 */
package com.pelsatro.app.home;

import android.view.View;

class CircleClickListener implements View.OnClickListener {

    final SettingsFragment settings;

    CircleClickListener(SettingsFragment settings){
        this.settings=settings;
    }
    @Override public void onClick(View view) {
        this.settings.openChangeOperator();
    }
}
