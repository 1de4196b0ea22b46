/*
 * Callback for the notification-access prompt of a NotificationHolder: on dismissal it records the
 * dismissal in PrefsHelper, removes the prompt view and has the holder recompute its visibility.
 */
package com.pelsatro.app.view;

import android.view.View;

import com.ralvonix.lockscreen.sdk.common.PrefsHelper;
import com.pelsatro.app.util.SwipeDismissTouchListener;

class PromptDismissCallback implements SwipeDismissTouchListener.DismissCallback {
    final NotificationHolder holder;

    PromptDismissCallback(NotificationHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean canDismiss(Object token) {
        // Every swipe may dismiss; the token is not read.
        return true;
    }

    @Override
    public void onDismissed(View view, Object token) {
        // The flag is stored before the prompt view is removed.
        PrefsHelper.putBoolean(holder.getContext(),
                "com.pelsatro.app.NOTIFICATION_ACCESS_PROMPT_DISMISSED",
                true);

        // The prompt leaves the container and promptView is cleared before visibility is
        // recomputed, so the prompt no longer counts.
        holder.container.removeView(view);
        holder.promptView = null;
        holder.updateVisibility();
    }
}
