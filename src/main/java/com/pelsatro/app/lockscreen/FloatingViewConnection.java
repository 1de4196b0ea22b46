/*
 * Links the floating view service binding to InteractiveTutorial: on connect it stores the binder
 * in the tutorial's shared static field and refreshes the tutorial, and on disconnect it clears
 * that field.
 */
package com.pelsatro.app.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelsatro.app.service.FloatingViewService;

final class FloatingViewConnection implements ServiceConnection {

    final Context context;

    FloatingViewConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        InteractiveTutorial.floatingService = (FloatingViewService.FloatingViewBinder) service;

        // Must follow the assignment, because updateTutorial does nothing while the binder field
        // is null.
        InteractiveTutorial.updateTutorial(this.context);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        InteractiveTutorial.floatingService = null;
    }

}
