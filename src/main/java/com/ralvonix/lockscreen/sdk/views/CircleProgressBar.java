/*
 * Draws a circular progress ring into an off-screen bitmap and copies that bitmap onto the view's
 * canvas on each draw. onMeasure forces a square size. onSizeChanged derives the ring size from
 * the padded area. onDraw makes sure the bitmap matches the measured size, erases it, and then
 * draws three layers in order: a background disc, a pie wedge for the progress, and a transparent
 * centre that turns the disc and wedge into a ring. The setters only store state and invalidate,
 * so all drawing happens in onDraw.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralvonix.lockscreen.sdk.helper.CrashReporter;

public class CircleProgressBar extends View {
    private static final String TAG = CircleProgressBar.class.getSimpleName();
    /**
     * Default paints set by init: the foreground is fully opaque (alpha 255) and the background is
     * partly see-through (alpha 200).
     */
    private static final int FOREGROUND_COLOR = Color.argb(255, 57, 133, 253);
    private static final int BACKGROUND_COLOR = Color.argb(200, 255, 255, 255);

    private Paint bitmapPaint;
    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private Paint clearPaint;
    private Bitmap bitmap;
    /**
     * Ring thickness in pixels; it also insets the arc bounds by half its value on each side.
     */
    private float strokeWidth = 48;
    private float progress = 0;
    /**
     * Set in onSizeChanged; drawProgress uses half of this value as the outer circle's radius.
     */
    private float radius = 1;
    /**
     * Multiplies the sweep angle: 1 fills clockwise from the top, and -1 fills counter-clockwise,
     * because Android draws negative sweeps backwards.
     */
    private int fillDirection = 1;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A new anti-aliased Paint replaces the old one, so only the colour set here carries over.
     */
    public void setForegroundColor(int color) {
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * The value is stored as given, on a 0 to 100 scale: onDraw maps 100 to a full 360 degree
     * sweep.
     */
    public void setProgress(float percentage) {
        progress = percentage;

        //refresh
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private void init() {
        bitmapPaint = new Paint();
        setForegroundColor(FOREGROUND_COLOR);
        setBackgroundColor(BACKGROUND_COLOR);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setAlpha(0);
        Xfermode xMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        clearPaint.setXfermode(xMode);
        clearPaint.setAntiAlias(true);
        clearPaint.setAlpha(0);
        ensureBitmap();

    }

    @Override
    public void onDraw(Canvas canvas) {
        // In init the measured size is still 0, so no bitmap exists yet. It is created here once
        // the size is positive, and made again when the size changes. If it is still null, the
        // draw calls below skip it and nothing appears.
        ensureBitmap();
        clearBitmap(bitmap);
        try {

            // Percent to degrees, truncated to int: for example 25 gives 90 and 33.3 gives 119.
            int angle = (int) (this.progress * 360 / 100);

            // Failures while drawing are caught below, reported to CrashReporter and logged, so
            // they do not propagate out of onDraw.
            drawProgress(angle);
            drawBitmap(canvas, bitmap);

        } catch (Exception e) {
            CrashReporter.reportError(e);
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void drawBitmap(Canvas canvas, Bitmap bm) {
        if (bm != null) {
            canvas.drawBitmap(bm, 0, 0, bitmapPaint);
        }
    }

    public void clearBitmap(Bitmap bm) {
        if (bm != null) {
            // Color.alpha(0) is 0, so the whole bitmap becomes fully transparent before each
            // redraw.
            bm.eraseColor(Color.alpha(0));
        }
    }


    private RectF getBounds() {
        // Insetting by half the stroke width makes the wedge's radius match the disc's. For a
        // 300x300 view with no padding the bounds run from 24 to 276, which is a radius of 126.
        return new RectF(getPaddingLeft() + (strokeWidth / 2), getPaddingTop() + (strokeWidth / 2), getWidth() - (strokeWidth / 2) - getPaddingRight(), getHeight() - (strokeWidth / 2) - getPaddingBottom());
    }

    private void drawProgress(int angle) {

        if (bitmap != null) {

            //Draw Background
            Canvas canvas = new Canvas(bitmap);
            // Centre coordinates use integer division of the view size. Continuing the 300x300
            // example, radius is 252, so this disc has radius 126.
            canvas.drawCircle((getWidth() / 2), (getHeight() / 2), (radius / 2), backgroundPaint);


            //Draw Progress Arc
            canvas.drawArc(getBounds(), 270, angle * fillDirection, true, foregroundPaint);

            //Draw clearPaint on center
            canvas.drawCircle((getWidth() / 2), (getHeight() / 2), (radius / 2) - strokeWidth, clearPaint);

        }

    }

    private boolean isBitmapSizeChanged() {
        // Callers must check that bitmap is non-null first; ensureBitmap does that before calling
        // this.
        return getMeasuredWidth() != bitmap.getWidth()
                || getMeasuredHeight() != bitmap.getHeight();
    }

    private void ensureBitmap() {
        if (bitmap == null || isBitmapSizeChanged()) {
            if (bitmap != null) {
                // The old bitmap's memory is released before it is replaced or dropped.
                bitmap.recycle();
            }

            if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
                bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
            } else {
                bitmap = null;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Uses the smaller of the padded width and height, minus the stroke width, so the ring
        // fits inside a non-square area.
        radius = (float) Math.min(w - (getPaddingLeft() + getPaddingRight()), h - (getPaddingTop() + getPaddingBottom()));
        radius = radius - strokeWidth;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // densityDpi / 160 is integer division, so 480 dpi gives 3 * 300 = 900, while 240 dpi
        // truncates to 1 * 300 = 300.
        return (getResources().getDisplayMetrics().densityDpi / 160 * 300);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (getResources().getDisplayMetrics().densityDpi / 160 * 300);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //set dimensions as we 'wrap content'
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int minh = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight();
        int w = resolveSize(minw, widthMeasureSpec);
        int h = resolveSize(minh, heightMeasureSpec);
        // Takes the smaller resolved side for both dimensions, so the view is always measured
        // square.
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);

    }

    public void setFillDirection(int direction) {
        fillDirection = direction;
    }
}
