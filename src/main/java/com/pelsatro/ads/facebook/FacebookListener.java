package com.pelsatro.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.h;
import com.facebook.ads.i;
import com.facebook.ads.s;
import com.pelsatro.ads.AdLoadListener;
import com.pelsatro.ads.AdRequest;

/**
 * Routes s load events for one request to the caller's AdLoadListener.
 */
final class FacebookListener implements i {
    final Context context;
    final AdRequest config;
    final AdLoadListener callback;
    final s ad;

    FacebookListener(Context context, AdRequest config, AdLoadListener callback, s ad) {
        this.context = context;
        this.config = config;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {
        // do nothing;
    }

    @Override
    public void a(com.facebook.ads.a_2 ad, h error) {
        Log.e(FacebookAdapter.TAG, error.a()+ ": " + error.b());
        // Only code 1002 starts the cooldown. Every error is still forwarded.
        if (error.a() == 1002) {
            FacebookAdapter.startCooldown(context, config.getClickUrl());
        }
        callback.onError(error.a());
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
        // Ignores events from any instance other than the one this listener was created for.
        if (ad == this.ad) {
            FacebookNativeAd nativeAd = new FacebookNativeAd(context, this.ad);
            callback.onAdLoaded(nativeAd);
        }
    }
}
