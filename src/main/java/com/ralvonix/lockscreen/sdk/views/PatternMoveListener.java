/*
 * Moves a cell in a straight line on each animation frame and redraws the view.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.animation.ValueAnimator;

class PatternMoveListener implements ValueAnimator.AnimatorUpdateListener {
    final PatternLockView view;
    final PatternLockView.Cell cell;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    PatternMoveListener(PatternLockView view, PatternLockView.Cell cell, float startX, float endX, float startY, float endY) {
        this.view = view;
        this.cell = cell;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Assumes the animator produces Float values; any other type throws ClassCastException.
        float frac = (Float) animation.getAnimatedValue();
        // Linear interpolation: startX 100, endX 300 and frac 0.25 give 100*0.75 + 300*0.25 = 150;
        // frac 0 gives the start and frac 1 the end.
        cell.x = startX * (1 - frac) + endX * frac;
        cell.y = startY * (1 - frac) + endY * frac;
        view.invalidate();
    }
}
