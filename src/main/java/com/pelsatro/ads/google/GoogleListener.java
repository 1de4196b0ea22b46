package com.pelsatro.ads.google;

import android.util.Log;

import com.pelsatro.ads.AdLoadListener;

/**
 * Forwards load errors and counts each one toward the cooldown threshold in GoogleAdapter.
 */
final class GoogleListener extends com.google.android.gms.ads.a_2 {

    final AdLoadListener listener;

    GoogleListener(AdLoadListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void a(int i) {
        // The caller hears of the error before the counter is incremented.
        listener.onError(i);
        GoogleAdapter.failureCount.incrementAndGet();
    }

    @Override
    public void b() {
        super.b();
        Log.e(GoogleAdapter.TAG, "Ad loaded");
    }
}
