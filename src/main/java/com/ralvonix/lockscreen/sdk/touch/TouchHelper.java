package com.ralvonix.lockscreen.sdk.touch;

import android.content.Context;
import android.view.View;

/**
 * Attaches touch feedback listeners to views.
 */
public class TouchHelper {
    
    @SuppressWarnings("unused")
	private static final String TAG = TouchHelper.class.getSimpleName();

	/**
	 * Attaches a TouchFeedbackListener to a view.
	 *
	 * @param applicationContext The application context
	 * @param view The view to attach the listener to 
	 */
	public static void attachTouchListener(Context applicationContext, View view) {
		// Each call creates a new listener and replaces any touch listener already set on the
		// view.
		TouchFeedbackListener touchListener = new TouchFeedbackListener(applicationContext);
		view.setOnTouchListener(touchListener);
	}
}
