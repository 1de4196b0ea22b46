/* Stand-in for Answers: the events logged are kept in memory and logged. */
package com.crashlytics.android.answers;

import android.util.Log;

import com.crashlytics.android.a.aj;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();
    public final List<Object> events = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
        Log.i("Answers", event.name + " " + event.attributes);
    }

    public void a(aj event) {
        events.add(event);
    }
}
