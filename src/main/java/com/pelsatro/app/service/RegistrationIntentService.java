/*
 * Fetches the GCM instance ID token on the IntentService worker thread and sends it with
 * SetGcmTokenRequest. The success and failure callbacks then write the GCM_TOKEN_SENT flag.
 */
package com.pelsatro.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.pelsatro.app.R;
import com.pelsatro.app.messaging.SetGcmTokenRequest;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.client.api.ApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            // Blocking call; any exception here or while enqueueing is logged at debug level, and
            // the token is not sent.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sendRegistrationToken(token);

        } catch (Exception e) {
            Log.d("RegIntentService", "failed to complete token refresh", e);
        }

        stopSelf();
    }

    private void sendRegistrationToken(String token) {
        ApiClient client = ApiHelper.getClient(getApplicationContext());
        // Without a client the flag is set to false at once, the same outcome as a failed request.
        if (client == null) {
            PreferencesStore.putBoolean(this, "com.pelsatro.app.GCM_TOKEN_SENT", false);
        } else {
            client.enqueueWithErrorListener(
                    new SetGcmTokenRequest(token),
                    new RegistrationTokenCallback(this),
                    new RegistrationFailureCallback(this));
        }
    }
}
