/*
 * Drives the demo lock screen through its tutorial. The first card shows the data-usage text, and
 * its first visible button moves the demo to page 2. Clicking the ad's engage button then changes
 * the card's text. The card's second visible button starts the settings activity passed in the
 * intent and finishes the demo. The helpers walk the view tree by class and collect only the
 * buttons that are shown, because the card's buttons change from stage to stage.
 */
package com.ralvonix.lockscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.activity.DemoLockScreenActivity;
import com.ralvonix.lockscreen.sdk.views.CardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The demo lock screen walks its tutorial cards to the settings card. */
public class DemoLockScreenTest extends AppTestBase {
    /**
     * Searches depth first, root before children, and gives the first view of the class or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The card's text: the first of the texts in the middle of its body. */
    private static CharSequence text(CardView card) {
        // This relies on the card's layout: the body is its second child, and the text view is the
        // first child of the body's second child. Any other layout makes one of these casts throw
        // ClassCastException.
        ViewGroup body = (ViewGroup) card.getChildAt(1);
        return ((TextView) ((ViewGroup) body.getChildAt(1)).getChildAt(0)).getText();
    }

    /**
     * The index counts only shown buttons, in tree order, so hidden buttons from other stages do
     * not shift it. An index past the count throws IndexOutOfBoundsException.
     */
    private static Button visibleButton(View root, int index) {
        java.util.List<Button> buttons = new java.util.ArrayList<>();
        collect(root, buttons);
        return buttons.get(index);
    }

    private static void collect(View root, java.util.List<Button> buttons) {
        // isShown needs the view and every ancestor to be visible, so buttons inside a hidden
        // group are skipped as well.
        if (root instanceof Button && root.isShown()) buttons.add((Button) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), buttons);
        }
    }

    @Test
    public void demoGoesThroughItsStagesToTheSettingsCard() throws Exception {
        Intent settings = new Intent(app, com.pelsatro.app.activity.HomeActivity.class);
        Intent intent = new Intent(app, DemoLockScreenActivity.class).putExtra("DEBUG_MODE", false).putExtra("SETTINGS_INTENT", settings);
        // setup runs create, start, post-create and resume, and visible attaches the window;
        // without visible, isShown would be false for every button.
        DemoLockScreenActivity demo = Robolectric.buildActivity(DemoLockScreenActivity.class, intent).setup().visible().get();
        CardView card = find(demo.getWindow().getDecorView(), CardView.class);
        assertEquals(1, demo.getPageIndex());
        assertEquals(app.getString(R.string.see_data_usage), text(card).toString());

        visibleButton(card, 0).performClick();
        // Advances the main looper's clock by one second and runs the tasks that fall due, so a
        // page change posted after the click is seen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, demo.getPageIndex());

        View ad = demo.findViewById(R.id.native_ad_engage_button);
        ad.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.use_pelsatro_sec), text(card).toString());

        // Cleared so that the next started activity read below is the one this click starts.
        shadowOf(app).clearNextStartedActivities();
        visibleButton(card, 1).performClick();
        // Only the component is compared, so extras added to the started intent do not affect the
        // check.
        assertEquals(settings.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(demo.isFinishing());
    }
}
