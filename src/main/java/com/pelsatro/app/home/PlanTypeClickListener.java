/*
 * Forwards a click on the plan type text to SettingsFragment.openChangeOperator, the same screen
 * the operator and circle rows open.
 */
package com.pelsatro.app.home;

import android.view.View;

class PlanTypeClickListener implements View.OnClickListener{

    final SettingsFragment settings;

    PlanTypeClickListener(SettingsFragment settings){
        this.settings=settings;

    }


    @Override public void onClick(View view) {
        this.settings.openChangeOperator();
    }
}
