/*
 * Error callback for the record-impression request that SecurityAdContent.loadAd enqueues; onError
 * returns without acting.
 */
package com.ralvonix.lockscreen.sdk.ad;

import com.pelsatro.client.api.ApiResponse;

class SecurityAdDismissListener implements ApiResponse.ErrorListener {
    final SecurityAdContent owner;

    SecurityAdDismissListener(SecurityAdContent owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
    }
}
