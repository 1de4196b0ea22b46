/* Stand-in for Answers: the events are logged. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name + " " + event.attributes);
    }

    public void logSessionStart(SessionStartEvent event) {
        // The event passed in is ignored in this stub, and only a fixed line is logged.
        Log.i("Answers", "session start");
    }
}
