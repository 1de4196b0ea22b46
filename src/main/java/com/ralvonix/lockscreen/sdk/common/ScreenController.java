/*
 * Wraps a ViewDragHelper created on the parent with the given sensitivity and callback; every
 * touch goes through processTouchEvent, continueSettling reports whether a settle is still
 * running, and load can abort a drag.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drags one view inside its parent, through the support library's ViewDragHelper.
 */
public class ScreenController {
    private final ViewDragHelper helper;
    private final View dragView;

    private ScreenController(ViewGroup parent, View dragView, float sensitivity, DragCallbackBase callback) {
        this.helper = ViewDragHelper.create(parent, sensitivity, callback);
        this.dragView = dragView;
    }

    public static ScreenController create(ViewGroup parent, View dragView, float sensitivity, DragCallbackBase callback) {
        return new ScreenController(parent, dragView, sensitivity, callback);
    }

    /**
     * A touch going down takes hold of the drag view, whatever lies above it.
     */
    public void processTouchEvent(MotionEvent event) {
        helper.processTouchEvent(event);
        // Runs after the helper has seen the down; captureChildView needs dragView to be a direct
        // child of the parent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && helper.getCapturedView() != dragView) {
            helper.captureChildView(dragView, event.getPointerId(0));
        }
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    /**
     * Sets the drag state; only idle can be set from outside, which ends any drag.
     */
    void load(int state) {
        // Any other state is ignored.
        if (state == ViewDragHelper.STATE_IDLE) {
            helper.abort();
        }
    }

    /**
     * Subclasses react to drag-state changes by overriding onStateChanged, which does nothing
     * here; the class stays abstract because tryCaptureView has no body.
     */
    public abstract static class DragCallbackBase extends ViewDragHelper.Callback {
        public void onStateChanged(int state) {
        }

        @Override
        public void onViewDragStateChanged(int state) {
            onStateChanged(state);
        }
    }
}
