/*
 * Swipe-dismiss callback for an ad card: every ad card may be swiped away, and a finished swipe
 * removes the card from its parent layout.
 */
package com.pelsatro.app.view;

import android.view.View;
import android.widget.LinearLayout;

import com.pelsatro.app.util.SwipeDismissTouchListener;

class AdDismissCallback implements SwipeDismissTouchListener.DismissCallback {
    final AdNotificationView view;

    AdDismissCallback(AdNotificationView viewArg) {
        view = viewArg;
    }

    @Override
    public boolean canDismiss(Object token) {
        return true;
    }

    @Override
    public void onDismissed(View view, Object token) {
        // The parent is cast to LinearLayout, so the card must sit directly inside one; a detached
        // card has a null parent and is left alone.
        LinearLayout parent = ((LinearLayout) this.view.getParent());
        if (parent != null) {
            parent.removeView(this.view);
        }
    }
}
