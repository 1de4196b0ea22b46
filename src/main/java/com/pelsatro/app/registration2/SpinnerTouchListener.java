/*
 * Any touch on an operator screen spinner retries loadOperators, whose guards skip repeats;
 * returning false lets the spinner still handle the touch.
 */
package com.pelsatro.app.registration2;

import android.view.MotionEvent;
import android.view.View;

class SpinnerTouchListener implements View.OnTouchListener {
    final OperatorSelectFragment fragment;

    SpinnerTouchListener(OperatorSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.loadOperators();
        return false;
    }
}
