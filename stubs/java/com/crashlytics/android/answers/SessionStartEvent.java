/* Stand-in for Answers' predefined start-session event. */
package com.crashlytics.android.answers;

public class SessionStartEvent {
}
