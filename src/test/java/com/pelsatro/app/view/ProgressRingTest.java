/*
 * Draws both circle progress bars, the app's usage ring and the lock screen SDK's ring, into
 * bitmaps with native graphics at two sizes. It also measures them in a space narrower than they
 * ask for.
 */
package com.pelsatro.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The progress rings of the usage tab and of the lock screen: drawn at their size, kept to their space. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressRingTest {
    /** Lays the view out square at the size and draws it; tells whether the right quarter of its middle row shows. */
    private static boolean drawnAt(View ring, int size) {
        // Exact specs force the square size, so the ring has to draw from the size it is laid out
        // at.
        ring.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        ring.layout(0, 0, size, size);
        Bitmap drawn = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        // A full ring reaches the right edge of the middle row; at size 200 the scan covers x from
        // 150 to 199 at y 100, and any pixel that is not fully transparent counts.
        for (int x = size * 3 / 4; x < size; x++) {
            if (Color.alpha(drawn.getPixel(x, size / 2)) > 0) return true;
        }
        return false;
    }

    private static void check(View ring) {
        assertTrue("drawn", drawnAt(ring, 200));
        // Drawing the same view at 400 checks that the ring follows its new size.
        assertTrue("drawn again at its new size", drawnAt(ring, 400));

        // AT_MOST 100 wide and 1000 high: the ring has to keep to the 100 it is given.
        ring.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals("no wider than its space", 100, ring.getMeasuredWidth());
    }

    @Test
    public void usageRingMadeInCodeIsDrawnAtItsSizeWithinItsSpace() {
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication());
        // At 100 the ring is full, so its right side is drawn.
        ring.setProgress(100);
        check(ring);
    }

    @Test
    public void lockScreenRingIsDrawnAtItsSizeWithinItsSpace() {
        com.ralvonix.lockscreen.sdk.views.CircleProgressBar ring =
                new com.ralvonix.lockscreen.sdk.views.CircleProgressBar(RuntimeEnvironment.getApplication());
        ring.setProgress(100);
        check(ring);
    }
}
