/*
 * Drives the registration and change-operator screens under Robolectric against a StubServer
 * account and checks what the server records. chooseOperator serves both flows: it waits for the
 * operator list and lets a late reload land. It then picks an operator and circle, waits for the
 * circle's plans and picks the one at index 1. A third test parses an answer whose body is an
 * empty JSON object.
 */
package com.pelsatro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelsatro.app.R;
import com.pelsatro.app.lockscreen.CountryDetector;
import com.pelsatro.app.lockscreen.TutorialPreferences;
import com.pelsatro.stubserver.StubServer;
import com.pelsatro.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The number and the operator change from Settings. */
public class ProfileChangeTest extends AppTestBase {

    static void chooseOperator(android.app.Activity activity, int operator, int circle) throws Exception {
        final Spinner operators = (Spinner) activity.findViewById(R.id.registration_select_operator_spinner_operator);
        final Spinner circles = (Spinner) activity.findViewById(R.id.registration_select_operator_spinner_circle);
        final Spinner plans = (Spinner) activity.findViewById(R.id.registration_select_operator_spinner_dataplan);
        // Both the enabled state and the count are checked, since an attached adapter may still be
        // empty or the spinner still disabled.
        waitFor("the operators", () -> operators.isEnabled() && operators.getAdapter() != null && operators.getAdapter().getCount() > 1);
        // The step asks for the operators on attach and again on resume; the later answer fills
        // the spinners anew, so it is let in before the choice.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        operators.setSelection(operator);
        circles.setSelection(circle);
        // Choosing a circle makes the plans load; the plan spinner is polled until it is enabled
        // and has more than one entry.
        waitFor("the plans of the circle", () -> plans.isEnabled() && plans.getAdapter().getCount() > 1);
        plans.setSelection(1);
    }

    @Test
    public void numberChangeIsConfirmedAndReachesTheServer() throws Exception {
        CountryDetector.setCountry(app, "IN");
        StubServer.Account account = registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        Intent intent = new Intent(app, RegistrationActivity.class).putExtra("ADD_NEW_NUMBER", true);
        final RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.registration_phone_number_input)).setText("9812345678");
        activity.findViewById(R.id.registration_next_button).performClick();
        waitFor("the code step", () -> activity.getCurrentStep() == 1);
        ((EditText) activity.findViewById(R.id.registration_phone_confirmation_input)).setText(server.lastCode("919812345678"));
        waitFor("the operator step", () -> activity.getCurrentStep() == 2);
        // The server already holds the new number once the code step is passed, before any
        // operator is chosen.
        assertEquals("919812345678", account.phone);

        chooseOperator(activity, 1, 1);
        activity.findViewById(R.id.registration_next_button).performClick();
        waitFor("home", () -> {
            // peek rather than get, so the started intent stays queued while waitFor polls.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("REGISTERED", account.state);
    }

    @Test
    public void operatorAnswerWithoutPlanTypesHasNone() {
        okhttp3.Response answer = new okhttp3.Response.Builder()
                .request(new okhttp3.Request.Builder().url("http://127.0.0.1/set_operator").build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(null, "{}")).build();
        com.pelsatro.app.registration.SetOperatorRequest.SetOperatorResponse response =
                new com.pelsatro.app.registration.SetOperatorRequest("919876543210", "2", "12").new SetOperatorResponse(answer);
        // An answer without plan types must give an empty list rather than null, since size() is
        // called on it.
        assertEquals(0, response.getAircomPlanTypes().size());
    }

    @Test
    public void operatorChangeReachesTheServerAndCloses() throws Exception {
        CountryDetector.setCountry(app, "IN");
        StubServer.Account account = registeredUser("919876543210");
        final ChangeOperatorActivity activity = Robolectric.buildActivity(ChangeOperatorActivity.class).setup().get();
        chooseOperator(activity, 3, 2);
        activity.findViewById(R.id.change_operator_next_button).performClick();
        waitFor("the activity to close", activity::isFinishing);
        // Spinner positions 3 and 2 must reach the server as operator "2" and circle "12".
        assertEquals("2", account.operator);
        assertEquals("12", account.circle);
    }
}
