/*
 * Copies each animated Float value into the cell's scale and redraws, so a float ValueAnimator
 * drives the cell's size; a non-Float value throws ClassCastException.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.animation.ValueAnimator;

class PatternUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PatternLockView view;
    final PatternLockView.Cell cell;

    PatternUpdateListener(PatternLockView view, PatternLockView.Cell cell) {
        this.view = view;
        this.cell = cell;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        cell.scale = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
