/*
 * Sends each pushed notification type through the push receive broadcast and runs the services it
 * starts. It then checks the notification posted under the type's ordinal and the activity its tap
 * opens. A second test runs token registration and waits for the sent flag.
 */
package com.pelsatro.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelsatro.app.activity.HomeActivity;
import com.pelsatro.app.common.NotificationType;
import com.pelsatro.app.lockscreen.PreferencesStore;
import com.pelsatro.stubserver.StubServer;
import com.pelsatro.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages show the notification of their type; the push token goes up once. */
public class PushTest extends AppTestBase {
    @Test
    public void eachPushedTypeShowsItsNotification() throws Exception {
        registeredUser("919876543210");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationType[] pushed = {NotificationType.TOP_UP_COMPLETE_NOTIFICATION, NotificationType.TOP_UP_PENDING_NOTIFICATION,
                NotificationType.ENABLE_SECURITY_PROMPT_NOTIFICATION, NotificationType.FREE_PASS_APP_VERSION_BLOCKED};
        for (NotificationType type : pushed) {
            // The message key carries the enum's string form, which selects the notification.
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_key", type.toString());
            app.sendBroadcast(push);
            // The broadcast is delivered on the main looper, and the intent service it starts is
            // then run by hand.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            runStartedServices(NotificationIntentService.class);
            Notification shown = shadowOf(manager).getNotification(type.ordinal());
            assertNotNull(type + " is shown", shown);
            // Tapping each of these notifications opens HomeActivity.
            assertEquals(HomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void pushTokenIsSentToTheServer() throws Exception {
        StubServer.Account account = registeredUser("919876543210");
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        // onHandleIntent is called directly on this thread instead of through a service start.
        service.onHandleIntent(new Intent(app, RegistrationIntentService.class));
        waitFor("the token to be sent", () -> PreferencesStore.getBoolean(app, "com.pelsatro.app.GCM_TOKEN_SENT", false));
        // The token stored on the account has to contain the sender id string.
        assertTrue(account.gcmToken.contains(app.getString(com.pelsatro.app.R.string.gcm_defaultSenderId)));
    }
}
