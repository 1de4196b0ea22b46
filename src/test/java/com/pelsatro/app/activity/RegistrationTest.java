/*
 * Drives registration end to end against the stub server held in `server`, starting from
 * `HomeActivity` for an unregistered user in country IN and moving through the welcome screen into
 * `RegistrationActivity`. The activity's step index shows progress: 0 is phone entry, 1 is code
 * entry and 2 is operator choice. Because the server answers on other threads, tests poll with
 * `waitFor` instead of asserting right away. The other tests cover the path where the code is read
 * from an SMS built by `smsPdu`, a reply handled by a step that is not on screen, a number refused
 * locally, server refusals that route to other screens, and a wrong code.
 */
package com.pelsatro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start routes an unregistered user to the welcome screen and registration. */
public class RegistrationTest extends AppTestBase {
    /**
     * Full number the server is expected to store. Typing the local part "98765 43210" under
     * country IN is expected to end up under this key, spaces included.
     */
    private static final String PHONE = "919876543210";

    /**
     * The first started activity must be the splash, and the "get started" click must then start
     * registration. Each `getNextStartedActivity` removes that intent from the queue, so the two
     * calls see the two launches in order.
     */
    private RegistrationActivity startRegistration() throws Exception {
        CountryDetector.setCountry(app, "IN");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity welcome = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        welcome.onGetStartedClick(null);
        Intent registration = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        return Robolectric.buildActivity(RegistrationActivity.class, registration).setup().get();
    }

    /**
     * Clicking next is what sends the number. An empty field is refused on the spot, as
     * `shortNumberIsRefused` shows.
     */
    private static void submitPhone(RegistrationActivity activity, String localNumber) {
        ((EditText) activity.findViewById(R.id.registration_phone_number_input)).setText(localNumber);
        activity.findViewById(R.id.registration_next_button).performClick();
    }

    private static int step(RegistrationActivity activity) {
        return activity.getCurrentStep();
    }

    @Test
    public void registersWithTypedCodeAndOperatorAndReachesHome() throws Exception {
        final RegistrationActivity activity = startRegistration();
        submitPhone(activity, "98765 43210");
        // The server must have answered the phone step before it holds a code, so the code is only
        // read once the step has moved.
        waitFor("the code step", () -> step(activity) == 1);
        assertNotNull(server.lastCode(PHONE));

        ((EditText) activity.findViewById(R.id.registration_phone_confirmation_input)).setText(server.lastCode(PHONE));
        waitFor("the operator step", () -> step(activity) == 2);

        final Spinner operator = (Spinner) activity.findViewById(R.id.registration_select_operator_spinner_operator);
        final Spinner circle = (Spinner) activity.findViewById(R.id.registration_select_operator_spinner_circle);
        final Spinner plan = (Spinner) activity.findViewById(R.id.registration_select_operator_spinner_dataplan);
        // The operator list arrives from the server. A count above 1 means there is at least one
        // entry past position 0, so `setSelection(1)` below picks a real operator.
        waitFor("the operators", () -> operator.isEnabled() && operator.getAdapter() != null && operator.getAdapter().getCount() > 1);
        operator.setSelection(1);
        circle.setSelection(1);
        // The plans load only after a circle is chosen, so this waits for the plan list before
        // selecting from it.
        waitFor("the plans of the circle", () -> plan.isEnabled() && plan.getAdapter().getCount() > 1);
        plan.setSelection(1);
        activity.findViewById(R.id.registration_next_button).performClick();

        // `peekNextStartedActivity` leaves the intent queued. The flag marks the launch that
        // follows a completed registration.
        waitFor("home", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getBooleanExtra("JUST_REGISTERED", false);
        });
        assertEquals(RegistrationManager.RegistrationState.REGISTERED, RegistrationManager.getRegistrationState(app));
        assertEquals("REGISTERED", server.account(firstAccountId()).state);
    }

    private String firstAccountId() {
        return com.pelsatro.client.api.ApiClient.getHardwareId();
    }

    /** An SMS-DELIVER PDU of the text, in the GSM 7-bit alphabet (plain ASCII letters and digits). */
    static byte[] smsPdu(String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        byte[] header = {0x00, 0x04, 0x05, (byte) 0x91, 0x21, 0x43, (byte) 0xF5, 0x00, 0x00, 0x62, 0x21, 0x41, 0x12, 0x00, 0x00, 0x00};
        pdu.write(header, 0, header.length);
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Writes the last partial byte. Its high bits are zero padding.
        if (bits > 0) pdu.write(acc & 0xff);
        return pdu.toByteArray();
    }

    @Test
    public void codeReadFromTheSmsIsSubmitted() throws Exception {
        final RegistrationActivity activity = startRegistration();
        submitPhone(activity, "9876543210");
        waitFor("the code step", () -> step(activity) == 1);
        // The newest SMS the server logged. Element 1 of each entry is used as the message text.
        String sms = server.smsLog.get(server.smsLog.size() - 1)[1];
        Intent received = new Intent(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The PDU array goes under the "pdus" extra, in the form the platform uses for received
        // SMS broadcasts.
        received.putExtra("pdus", new Object[]{smsPdu(sms)});
        app.sendBroadcast(received);
        waitFor("the operator step", () -> step(activity) == 2);
        assertEquals(RegistrationManager.RegistrationState.PENDING_OPERATOR, RegistrationManager.getRegistrationState(app));
        // The code is submitted once, recorded as read from the SMS. The counters are those stored
        // and those a flush took to the server, which may still be on their way.
        final StringBuilder stored = new StringBuilder();
        // The builder sits outside the callable, so records taken from storage in one call are
        // kept and still seen in later calls. The server's batch calls are appended fresh each
        // time.
        java.util.concurrent.Callable<String> counters = () -> {
            for (com.pelsatro.client.device.DeviceRecord record : com.pelsatro.client.api.storage.BatchStorage.getInstance(app).takeBatch(Integer.MAX_VALUE)) {
                stored.append(record.toJson()).append('\n');
            }
            return stored + server.batchCalls().toString();
        };
        waitFor("the submit's counter", () -> counters.call().contains(RegistrationManager.OtpInputSource.SMS_READ.toString()));
        // Gives a late second submit time to land before the submit counter string is counted.
        Thread.sleep(500);
        String all = counters.call();
        // With limit -1, `split` keeps trailing empty pieces, so the piece count minus one is the
        // exact number of occurrences. For example, "aKbK" splits into 3 pieces, which means 2
        // submits.
        assertEquals(all, 1, all.split(app.getString(R.string.k3_s2_submit), -1).length - 1);
    }

    @Test
    public void replyReachingAPhoneStepNoLongerShownIsOnlyReported() {
        // A hand-built 200 reply whose JSON carries the phone number. It goes to a fresh
        // `RegistrationPhoneStep` that was never shown.
        okhttp3.Response answer = new okhttp3.Response.Builder()
                .request(new okhttp3.Request.Builder().url("http://127.0.0.1/register").build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(null, "{\"phone_number\": \"" + PHONE + "\"}")).build();
        com.pelsatro.client.api.ApiResponse reply =
                new com.pelsatro.app.registration.RegisterRequest(PHONE, "IN", "en").new RegisterResponse(answer);
        final java.util.List<String> calls = new java.util.ArrayList<>();
        new com.pelsatro.app.registration.phone.RegistrationPhoneStep().handleRegisterResponse(new RegistrationActivity.RegistrationCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResult(com.pelsatro.client.api.ApiResponse response, int messageResId) {
                calls.add("result");
            }
        }, reply);
        // The callback must get `onResult` alone, with no `onStart` before it.
        assertEquals(java.util.Collections.singletonList("result"), calls);
    }

    @Test
    public void shortNumberIsRefused() throws Exception {
        RegistrationActivity activity = startRegistration();
        submitPhone(activity, "");
        assertEquals(app.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        // No `waitFor` is used here, so the refusal must be synchronous and the step must stay at
        // phone entry.
        assertEquals(0, step(activity));
    }

    @Test
    public void serverErrorsLeadToTheirScreens() throws Exception {
        // A minimum of 13 digits makes the server refuse the same number that succeeds in the
        // other tests.
        server.settings.setProperty("phone_digits_min", "13");
        final RegistrationActivity activity = startRegistration();
        submitPhone(activity, "9876543210");
        waitFor("the invalid-number message", () -> app.getString(R.string.invalid_phone_number).equals(ShadowToast.getTextOfLatestToast()));

        server.settings.setProperty("phone_digits_min", "10");
        // A daily cap of 0 closes registration.
        server.settings.setProperty("daily_registration_cap", "0");
        submitPhone(activity, "9876543210");
        waitFor("the closed screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && RegistrationClosedActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Takes the closed-screen intent out of the queue so the next peek sees the launch that
        // follows it.
        shadowOf(app).getNextStartedActivity();

        // The cap is still 0 here, so the test expects the version check to win and the upgrade
        // screen to be chosen over the closed screen.
        server.settings.setProperty("minimum_version", "500");
        submitPhone(activity, "9876543210");
        waitFor("the upgrade screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && UpgradeActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void wrongCodeIsRefusedWithItsMessage() throws Exception {
        final RegistrationActivity activity = startRegistration();
        submitPhone(activity, "9876543210");
        waitFor("the code step", () -> step(activity) == 1);
        // Picks a code that cannot match the real one.
        String wrong = server.lastCode(PHONE).equals("0000") ? "1111" : "0000";
        ((EditText) activity.findViewById(R.id.registration_phone_confirmation_input)).setText(wrong);
        waitFor("the error", () -> app.getString(R.string.invalid_confirmation_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, step(activity));
    }
}
