/*
 * Error callback for the GCM token request: on failure it stores false under the GCM_TOKEN_SENT
 * preference, using the service as context.
 */
package com.pelsatro.app.service;

import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.client.api.ApiResponse;

class RegistrationFailureCallback implements ApiResponse.ErrorListener {
    final RegistrationIntentService service;

    RegistrationFailureCallback(RegistrationIntentService service) {
        this.service = service;
    }

    @Override
    public void onError() {
        PreferencesStore.putBoolean(service, "com.pelsatro.app.GCM_TOKEN_SENT", false);
    }
}
