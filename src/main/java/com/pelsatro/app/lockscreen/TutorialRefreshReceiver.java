/*
 * Forwards every broadcast it receives to InteractiveTutorial.updateTutorial, which decides the
 * next tutorial step to show.
 */
package com.pelsatro.app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TutorialRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        InteractiveTutorial.updateTutorial(context);
    }

}
