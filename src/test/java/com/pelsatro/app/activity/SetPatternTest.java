/*
 * Exercises `SetPatternActivity` by sending synthetic touch sequences to its `PatternLockView`. In
 * set mode, the first drawing must be repeated before the code is saved and the activity finishes
 * with RESULT_OK. With the VERIFY_ONLY extra, each drawing is checked against the saved code
 * instead. The two tests share the saved code only within a single test, since the first one saves
 * it and then verifies against it.
 */
package com.pelsatro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.testing.AppTestBase;
import com.ralvonix.lockscreen.sdk.helper.PatternCodeUtil;
import com.ralvonix.lockscreen.sdk.views.PatternLockView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A pattern is set by drawing it twice, then verified. */
public class SetPatternTest extends AppTestBase {
    /** Draws through the dots given as row, column pairs. */
    public static void draw(PatternLockView view, int... cells) {
        // All events share one down time, and each event time is offset by its index so the times
        // rise in order. `cells` must hold at least one row-column pair, or `last` becomes -2 and
        // indexing fails.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Column selects x and row selects y. For `draw(v, 0,0, 0,1, 0,2)` this sends DOWN at
            // row 0 col 0, MOVE at col 1, MOVE at col 2, and then UP at col 2.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, view.centerX(cells[i + 1]), view.centerY(cells[i]), 0));
        }
        int last = cells.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + cells.length, MotionEvent.ACTION_UP,
                view.centerX(cells[last + 1]), view.centerY(cells[last]), 0));
    }

    private SetPatternActivity open(boolean verifyOnly) {
        Intent intent = new Intent(app, SetPatternActivity.class).putExtra("VERIFY_ONLY", verifyOnly);
        // `visible()` attaches the views to a window before any touch is dispatched to them.
        return Robolectric.buildActivity(SetPatternActivity.class, intent).setup().visible().get();
    }

    @Test
    public void patternDrawnTwiceIsSavedAndThenVerified() {
        SetPatternActivity set = open(false);
        PatternLockView view = (PatternLockView) set.findViewById(R.id.activity_set_pattern_input);
        draw(view, 0, 0, 0, 1, 0, 2);
        assertEquals(app.getString(R.string.confirm_pattern), ((TextView) set.findViewById(R.id.activity_set_pattern_text)).getText().toString());
        draw(view, 0, 0, 0, 1, 0, 2);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(PatternCodeUtil.hasSecurityCode(app));

        SetPatternActivity verify = open(true);
        PatternLockView input = (PatternLockView) verify.findViewById(R.id.activity_set_pattern_input);
        // A two-dot pattern that differs from the saved three-dot one is reported as wrong, and
        // the activity stays open.
        draw(input, 1, 0, 1, 1);
        assertFalse(verify.isFinishing());
        assertEquals(app.getString(R.string.wrong_pattern), ((TextView) verify.findViewById(R.id.activity_set_pattern_text)).getText().toString());
        draw(input, 0, 0, 0, 1, 0, 2);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void shortOrDifferentSecondPatternsAreRefused() {
        SetPatternActivity set = open(false);
        PatternLockView view = (PatternLockView) set.findViewById(R.id.activity_set_pattern_input);
        TextView text = (TextView) set.findViewById(R.id.activity_set_pattern_text);
        // A single dot is refused as too short, and the first-pattern stage does not advance.
        draw(view, 2, 2);
        assertEquals(app.getString(R.string.pattern_too_short), text.getText().toString());
        draw(view, 0, 0, 1, 1);
        // The two-dot pattern just drawn is taken as the first pattern. This differing second one
        // is refused, and nothing is saved.
        draw(view, 0, 0, 1, 0);
        assertEquals(app.getString(R.string.patterns_dont_match), text.getText().toString());
        assertFalse(PatternCodeUtil.hasSecurityCode(app));
    }
}
