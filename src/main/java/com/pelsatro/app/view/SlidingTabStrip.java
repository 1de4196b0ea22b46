/*
 * A horizontal row of tab views that draws a colored indicator under the selected tab and a border
 * line along the bottom edge. The owner pushes scroll state through setScrollPosition. onDraw then
 * interpolates the indicator's span and color between the current tab and the next one by the
 * offset. Colors come from a custom TabColorizer when one is set, otherwise from a default
 * colorizer whose colors setIndicatorColors replaces; every setter invalidates, which triggers a
 * redraw.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.pelsatro.app.view.SlidingTabLayout.TabColorizer;

class SlidingTabStrip extends LinearLayout {
    private final int selectedIndicatorHeight;
    private final Paint selectedIndicatorPaint;
    private final Paint borderPaint;
    private final SimpleTabColorizer defaultColorizer;
    private final int borderHeight;
    private final int borderColor;
    private int selectedPosition;
    private float positionOffset;
    private TabColorizer tabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; clearing this flag lets the strip draw the
        // indicator and border.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // The border uses the theme's foreground color at alpha 0x26, which is 38 of 255, about
        // 15% opacity.
        borderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);

        borderHeight = (int) (0.0f * density);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);

        // Heights are in pixels: the indicator is 3dp, for example 9px at density 3.0, truncated
        // to an int.
        selectedIndicatorHeight = (int) (3.0f * density);

        selectedIndicatorPaint = new Paint();
    }

    void setCustomTabColorizer(TabColorizer customTabColorizer) {
        tabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Clearing tabColorizer makes onDraw fall back to the default colorizer with these colors. At
     * least one color is needed, because lookups take the position modulo the array length.
     */
    void setIndicatorColors(int... colors) {
        tabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * position is the left tab, and positionOffset is treated as the fraction moved toward tab
     * position+1.
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final TabColorizer tabColorizer = this.tabColorizer != null
                ? this.tabColorizer
                : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index here; it is not clamped.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only when partly scrolled and a next tab exists. Example: the
            // current tab spans 0–100, the next spans 100–250, and the offset is 0.4. Then left =
            // 0.4*100 + 0.6*0 = 40 and right = 0.4*250 + 0.6*100 = 160.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the ratio, so at offset 0 the
                    // current color wins and near 1 the next color does.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            // The indicator fills the bottom selectedIndicatorHeight pixels between left and
            // right.
            canvas.drawRect(left, height - selectedIndicatorHeight,
                    right, height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - borderHeight, getWidth(), height, borderPaint);
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio 1 = all color1, 0.5 = half color1/half color2, 0 = all color2
     * @return the blended color
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Channels are mixed independently and truncated. Alpha is dropped, so the result is
        // opaque. Example: red values 200 and 100 at ratio 0.25 give 0.25*200 + 0.75*100 = 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class SimpleTabColorizer implements TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors wrap around: with three colors, position 4 uses colors[1].
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
