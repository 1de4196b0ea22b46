/*
 * Runs the interactive tutorial on its overlay: with overlay drawing allowed, the tutorial starts
 * in FloatingViewService and shows its first hint. Once usage has been logged and the collection
 * broadcast sent, it shows the usage hint and counts as finished. The hint text is read by
 * reflection from the service's private view.
 */
package com.pelsatro.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.database.UsageRepository;
import com.pelsatro.app.service.FloatingViewService;
import com.pelsatro.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

/** The interactive tutorial: its overlay hints in order, ending once data was used. */
public class InteractiveTutorialTest extends AppTestBase {
    @Test
    public void hintsGoFromUsingDataToTheUsageAndEnd() throws Exception {
        // Without overlay permission the tutorial has nowhere to draw its hints.
        ShadowSettings.setCanDrawOverlays(true);
        registeredUser("919876543210");
        TutorialPreferences.acceptTutorial(app);
        onMobileData();
        assertTrue(InteractiveTutorial.startTutorial(app));
        FloatingViewService service = (FloatingViewService) services.get(FloatingViewService.class.getName());
        waitFor("the first hint", () -> app.getString(R.string.interactive_tutorial_use_data_get_started).equals(hint()));

        long now = System.currentTimeMillis();
        // Two rows a minute apart, the second with 2 MiB more sent, make up the 2 MB that the
        // usage hint reports.
        UsageRepository.getInstance(app).logUsage(now - 60000, true, 1000, 1000);
        UsageRepository.getInstance(app).logUsage(now, true, 1000 + 2 * 1024 * 1024, 1000);
        // This broadcast action makes the tutorial read the usage just logged.
        app.sendBroadcast(new Intent("TrafficStatsCollectionReceiver.INTENT_ACTION"));
        waitFor("the usage hint", () -> hint() != null && hint().startsWith("You used 2 MB"));
        assertTrue(InteractiveTutorial.isTutorialFinished(app));
    }

    private String hint() {
        FloatingViewService service = (FloatingViewService) services.get(FloatingViewService.class.getName());
        // Null while the service is not registered or its view has not been inflated.
        TextView view = service == null ? null : (TextView) findText(service);
        return view == null ? null : view.getText().toString();
    }

    private static android.view.View findText(FloatingViewService service) {
        try {
            // The view is a private field read by reflection; if the field is renamed, the test
            // fails through the IllegalStateException below.
            java.lang.reflect.Field field = FloatingViewService.class.getDeclaredField("floatingView");
            field.setAccessible(true);
            android.view.View view = (android.view.View) field.get(service);
            return view == null ? null : view.findViewById(R.id.view_floating_tutorial_text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
