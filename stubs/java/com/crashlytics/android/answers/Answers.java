/* Stand-in for Answers: the events are logged. */
package com.crashlytics.android.answers;

import android.util.Log;

import com.crashlytics.android.a.aj;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name + " " + event.attributes);
    }

    public void a(aj event) {
        Log.i("Answers", "session start");
    }
}
