/*
 * Drives the ad progress bar while a repeating ripple animation runs. Start places the bar at the
 * touch point with progress 0, and each repeat adds 2. At the end the bar is hidden, and
 * onDismissed is called unless the animation was cancelled or no listener is set.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.animation.Animator;
import android.view.View;

import com.ralvonix.lockscreen.sdk.R;

class RippleAnimationListener implements Animator.AnimatorListener {
    final LockScreenContainer container;
    final float startX;
    final float startY;
    private boolean cancelled;

    RippleAnimationListener(LockScreenContainer container, float startX, float startY) {
        this.container = container;
        this.startX = startX;
        this.startY = startY;
        this.cancelled = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        int diameter = container.getResources().getDimensionPixelSize(R.dimen.interaction_circle_diameter);
        container.adProgressBar.setVisibility(View.VISIBLE);
        // Subtracting half the diameter centres the bar on the point: a diameter of 60 and startX
        // 200 put its left edge at 170 (integer division, so 61 also subtracts 30).
        container.adProgressBar.setX(startX - diameter / 2);
        container.adProgressBar.setY(startY - diameter / 2);
        container.adProgressBar.setProgress(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (container.lockScreenListener != null && !cancelled) {
            container.lockScreenListener.onDismissed();
        }

        container.adProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationCancel before onAnimationEnd, so this flag is set in time to
        // block the dismissal.
        this.cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        container.adProgressBar.setProgress(container.adProgressBar.getProgress() + 2);
    }
}
