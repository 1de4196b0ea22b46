/*
 * Runs the stored end action when the animator ends; Android also calls onAnimationEnd after a
 * cancel, so a cancelled animation triggers it too.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PatternEndActionListener extends AnimatorListenerAdapter {
    final PatternLockView view;
    final Runnable endAction;

    PatternEndActionListener(PatternLockView view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        endAction.run();
    }
}
