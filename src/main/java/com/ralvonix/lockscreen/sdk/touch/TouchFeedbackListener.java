/*
 * Turns touches on a view into feedback calls: a press sends its raw screen coordinates to
 * LockScreenActivityHelper.dispatchScroll, and a release or cancel calls dispatchScrollEnd.
 */
package com.ralvonix.lockscreen.sdk.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ralvonix.lockscreen.sdk.helper.LockScreenActivityHelper;

/**
 * Touch listener that forwards press and release events to LockScreenActivityHelper.
 */
final class TouchFeedbackListener implements View.OnTouchListener {

	final Context context;

	TouchFeedbackListener(Context context) {
		this.context = context;
	}

	/**
	 * Handles touch actions
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Any non-null event returns true, so the view consumes the whole gesture, moves included,
		// which are otherwise ignored; only a null event returns false.
		boolean shouldHandle = true;
		if (event == null) {
			shouldHandle = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LockScreenActivityHelper.dispatchScroll(context, event.getRawX(), event.getRawY()); 
		} else if ((MotionEvent.ACTION_UP == event.getAction()) || (MotionEvent.ACTION_CANCEL == event.getAction())) {
			LockScreenActivityHelper.dispatchScrollEnd(context);
		}

		return shouldHandle;
	}
}
