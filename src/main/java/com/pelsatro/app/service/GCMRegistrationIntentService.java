/*
 * On an instance ID token refresh, starts RegistrationIntentService, which fetches a new token and
 * sends it to the backend.
 */
package com.pelsatro.app.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMRegistrationIntentService extends InstanceIDListenerService {
    private static final String TAG = GCMRegistrationIntentService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
