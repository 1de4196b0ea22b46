/*
 * Handles a tap on one ad item. When the content-open service is bound, it hides the container's
 * ad holder and asks the service to open that item; while the service is unbound the tap does
 * nothing.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.view.View;

import com.ralvonix.lockscreen.sdk.ad.SecurityAdContent;

class ItemClickListener implements View.OnClickListener {
    final LockScreenContainer container;
    final SecurityAdContent item;

    ItemClickListener(LockScreenContainer container, SecurityAdContent item) {
        this.container = container;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (container.contentOpenService != null) {
            container.adHolder.setVisibility(View.GONE);
            container.contentOpenService.openContent(item);
        }
    }
}
