/*
 * On each operator selection in OperatorSelectFragment, requests data plans only if the fragment
 * says a data plan is required; clearing the selection does nothing. A Spinner also reports its
 * initial selection, so this can fire without user action.
 */
package com.pelsatro.app.registration2;

import android.view.View;
import android.widget.AdapterView;

class OperatorSelectedListener implements AdapterView.OnItemSelectedListener{

    final OperatorSelectFragment fragment;

    OperatorSelectedListener(OperatorSelectFragment fragment){
        this.fragment=fragment;
    }

    @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.fragment.isDataPlanRequired()){
            fragment.requestDataPlans();
        }

    }

    @Override public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
