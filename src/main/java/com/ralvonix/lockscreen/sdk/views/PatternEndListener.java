/*
 * Sets the cell's animator reference to null when its animation ends, and also after a cancel, so
 * code that reads it afterwards finds no running animator.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PatternEndListener extends AnimatorListenerAdapter {
    final PatternLockView view;
    final PatternLockView.Cell cell;

    PatternEndListener(PatternLockView view, PatternLockView.Cell cell) {
        this.view = view;
        this.cell = cell;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cell.animator = null;
    }
}
