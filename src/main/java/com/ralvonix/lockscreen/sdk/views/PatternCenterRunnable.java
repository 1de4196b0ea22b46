/*
 * Animates the given cell toward the centre of the pattern view, at half its width and height,
 * using the view's interpolator and a null last argument.
 */
package com.ralvonix.lockscreen.sdk.views;

class PatternCenterRunnable implements Runnable {
    final PatternLockView view;
    final PatternLockView.Cell cell;

    PatternCenterRunnable(PatternLockView view, PatternLockView.Cell cell) {
        this.view = view;
        this.cell = cell;
    }

    @Override
    public void run() {
        PatternLockView.animateCellTo(view, view.width / 2, view.height / 2, 192L, view.interpolator, cell, null);

    }
}
