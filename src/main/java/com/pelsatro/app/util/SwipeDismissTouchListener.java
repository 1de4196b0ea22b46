/*
 * Gesture state lives in downX, swiping and a VelocityTracker that exists only from a down that
 * canDismiss allowed until the matching up or cancel; without a tracker, moves and ups are
 * ignored.
 */
package com.pelsatro.app.util;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped sideways out of sight; past half its width, or on a fling, it is
 * dismissed, else it slides back. A touch that does not move is left to the view, as a click.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    /**
     * canDismiss is asked at every down; onDismissed comes after the view is off to the side and
     * transparent, and removing it is the callback's job.
     */
    public interface DismissCallback {
        boolean canDismiss(Object token);

        void onDismissed(View view, Object token);
    }

    private final View view;
    private final Object token;
    private final DismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, Object token, DismissCallback callback) {
        this.view = view;
        this.token = token;
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        this.slop = configuration.getScaledTouchSlop();
        // Sixteen times the system minimum, so speed alone dismisses only on a fast throw.
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // VelocityTracker reads the event's local X, which moves with the translated view; adding
        // the translation back measures the finger against the unmoved position, so the view
        // following the finger does not cancel out the speed.
        event.offsetLocation(view.getTranslationX(), 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                swiping = false;
                if (callback.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Not consuming the down leaves clicks to the view; later events reach this
                // listener only if the view takes the down, as a clickable view does.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Once past the slop, swiping stays on for the rest of the gesture and a
                    // parent such as a scrolling list can no longer take the events.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    // Alpha falls linearly with distance: 0.5 halfway across, 0 at a full width.
                    view.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / view.getWidth()));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float totalX = event.getRawX() - downX;
                // Distance alone suffices: with a width of 400, a release 210 px from the start
                // dismisses; velocity is in pixels per second and counts only after a real swipe,
                // and the exit side follows the net drag, not the fling.
                boolean dismiss = Math.abs(totalX) > view.getWidth() / 2
                        || (swiping && Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity);
                velocityTracker.recycle();
                velocityTracker = null;
                if (dismiss) {
                    view.setTranslationX(totalX > 0 ? view.getWidth() : -view.getWidth());
                    view.setAlpha(0f);
                    callback.onDismissed(view, token);
                    return true;
                }
                view.setTranslationX(0);
                view.setAlpha(1f);
                // A swipe that springs back still consumes the up, so no click fires; a plain tap
                // returns false.
                return swiping;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                view.setTranslationX(0);
                view.setAlpha(1f);
                swiping = false;
                return false;
            default:
                return false;
        }
    }
}
