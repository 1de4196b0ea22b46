/*
 * Success callback for the GCM token request: it stores true under GCM_TOKEN_SENT only when the
 * response carries no error, and false otherwise.
 */
package com.pelsatro.app.service;

import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.client.api.ApiResponse;

class RegistrationTokenCallback implements ApiResponse.SuccessListener {
    final RegistrationIntentService service;

    RegistrationTokenCallback(RegistrationIntentService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        PreferencesStore.putBoolean(service, "com.pelsatro.app.GCM_TOKEN_SENT", !response.hasError());
    }
}
