/*
 * Touch listener that consumes every touch on the view it is attached to, so that view's own touch
 * handling never receives them.
 */
package com.pelsatro.app.activity;

import android.view.MotionEvent;
import android.view.View;

class RegistrationTouchBlocker implements View.OnTouchListener {
    final RegistrationActivity activity;
    
    RegistrationTouchBlocker(RegistrationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Return true to consume all touch events
        return true;
    }

}
