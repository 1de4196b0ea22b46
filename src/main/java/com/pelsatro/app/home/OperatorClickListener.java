/*
 * Forwards a click on the operator text to SettingsFragment.openChangeOperator; the circle and
 * plan-type listeners open the same screen.
 */
package com.pelsatro.app.home;

import android.view.View;

class OperatorClickListener implements View.OnClickListener {

        final SettingsFragment settings;

        OperatorClickListener(SettingsFragment settings){
            this.settings=settings;
        }



    @Override public void onClick(View view) {
        this.settings.openChangeOperator();
    }
}
