/* Stand-in for Answers' predefined start-session event. */
package com.crashlytics.android.a;

public class aj {
}
