/*
 * Draws a circular progress indicator. Each frame paints a background disc, a pie wedge in the
 * foreground color and a centre circle into an offscreen ARGB bitmap, then copies that bitmap onto
 * the view's canvas. Colors and border width come from styled attributes, with defaults. Progress
 * is a percentage turned into degrees, and onMeasure keeps the view square so the wedge bounds
 * stay circular. The bitmap is sized from the measured size and rebuilt whenever that size
 * changes.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelsatro.app.R;

public class CircleProgressBar extends View {
    @SuppressWarnings("unused")
    private static final String TAG = CircleProgressBar.class.getSimpleName();

    private static final int DEFAULT_FOREGROUND_COLOR = Color.argb(255, 57, 133, 253);
    private static final int DEFAULT_BACKGROUND_COLOR = Color.argb(255, 216, 216, 216);

    /**
     * Offscreen ARGB_8888 bitmap matching the measured size; it stays null until the view has a
     * positive measured width and height.
     */
    private Bitmap buffer;

    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private Paint maskPaint;
    private Paint bitmapPaint;

    /**
     * Percentage on a 0 to 100 scale; onDraw maps it to degrees, so 25 becomes (int)(25 * 360 /
     * 100) = 90.
     */
    private float progress = 0F;
    private int foregroundColor;
    private int backgroundColor;

    private float borderWidth;
    /**
     * Set in onSizeChanged to the smaller inner dimension less borderWidth; half of it is the
     * radius passed to drawCircle.
     */
    private float radius = 1f;

    /**
     * Multiplies the sweep angle: -1 sweeps counterclockwise from the top and 1 sweeps clockwise.
     */
    private int fillDirection = -1;

    public CircleProgressBar(Context context) {
        super(context);
        readStyleAttributes(context, null);
        initPaints();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
        initPaints();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
        initPaints();
    }

    /**
     * Replaces the paint rather than recolouring it, which also drops the stroke width set in
     * drawProgress; drawProgress sets that width again before each line.
     */
    public void setForegroundColor(int _color) {
        foregroundColor = _color;
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setColor(foregroundColor);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int _color) {
        backgroundColor = _color;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * Not clamped: a value of 100 or more gives a sweep of at least 360 degrees, which drawArc
     * renders as a full disc.
     */
    public void setProgress(float _progress) {
        progress = _progress;
        invalidate();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // Reads entries 0, 1 and 2 of the CircleProgressBar styleable, and the border width
        // defaults to 16 pixels. Recycling in finally returns the array even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0);
        try {
            foregroundColor = a.getColor(0, DEFAULT_FOREGROUND_COLOR);
            backgroundColor = a.getColor(1, DEFAULT_BACKGROUND_COLOR);
            borderWidth = a.getDimension(2, 16);
        } finally {
            a.recycle();
        }
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        // With the one-argument constructor no attributes are given, so the defaults apply.
        setForegroundColor(foregroundColor);
        setBackgroundColor(backgroundColor);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setAlpha(0);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        maskPaint.setXfermode(xfermode);
        maskPaint.setAntiAlias(true);
        maskPaint.setAlpha(0);

        // Inside a constructor the measured size is still zero, so this leaves buffer null and
        // onDraw creates it later.
        ensureBuffer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Made once the size is positive, and again when the size changes.
        ensureBuffer();

        // Erases the previous frame to fully transparent pixels, because Color.alpha(0x00)
        // evaluates to 0.
        clearBuffer(buffer);
        drawProgress((int) (progress * 360 / 100));
        drawBuffer(canvas, buffer);
    }

    public void drawBuffer(Canvas canvas, Bitmap buffer) {
        canvas.drawBitmap(buffer, 0.0f, 0.0f, bitmapPaint);
    }

    public void clearBuffer(Bitmap buffer) {
        if (buffer != null)
            buffer.eraseColor(Color.alpha(0x00));
    }

    private RectF getBounds() {
        // Inset by padding plus half the border on every side. On a 300x300 view with no padding
        // and a 16 px border, the bounds span 8 to 292 on both axes.
        return new RectF(getPaddingLeft() + borderWidth / 2, getPaddingTop() + borderWidth / 2, getWidth() - borderWidth / 2 - getPaddingRight(), getHeight() - borderWidth / 2 - getPaddingBottom());
    }

    private void drawProgress(int _progress) {
        Canvas offscreenCanvas = new Canvas(buffer);
        // Order matters: the disc is the track, the wedge covers it starting at 270 degrees
        // (twelve o'clock), and the centre circle is drawn last over both.
        offscreenCanvas.drawCircle(getWidth() / 2, getHeight() / 2, radius / 2, backgroundPaint);
        offscreenCanvas.drawArc(getBounds(), 270, _progress * fillDirection, true, foregroundPaint);
        offscreenCanvas.drawCircle(getWidth() / 2, getHeight() / 2, (radius / 2) - borderWidth, maskPaint);

        // The foreground paint keeps its default fill style, so this width only affects the line
        // below. That line is a vertical mark from the top padding down to borderWidth below the
        // top of the disc, where the sweep starts.
        foregroundPaint.setStrokeWidth(borderWidth / 2);
        offscreenCanvas.drawLine(getWidth() / 2, getPaddingTop(), getWidth() / 2, (getHeight() / 2) - (radius / 2) + borderWidth, foregroundPaint);
    }

    private boolean isBufferSizeMismatched() {
        // Called only after the null check in ensureBuffer, so buffer is non-null here.
        return getMeasuredWidth() != buffer.getWidth() || getMeasuredHeight() != buffer.getHeight();
    }

    private void ensureBuffer() {
        // Recreate the buffer when missing or when the measured size differs
        if (buffer == null || isBufferSizeMismatched()) {
            if (buffer != null)
                buffer.recycle();

            // A zero measured size, as before the first layout, cannot back a bitmap, so buffer is
            // left null until a later call.
            if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
                buffer = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } else {
                buffer = null;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 300x300 view with 10 px padding on each side and a 16 px border gives
        // min(280, 280) - 16 = 264.
        radius = Math.min((float) w - (getPaddingLeft() + getPaddingRight()), (float) h - (getPaddingTop() + getPaddingBottom()));
        radius -= borderWidth;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Integer division truncates the density: 480 dpi gives 3 and a minimum of 900 px, 240 dpi
        // gives 1 and 300 px, and anything under 160 dpi gives 0.
        int density = getResources().getDisplayMetrics().densityDpi / 160;
        return density * 300;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int density = getResources().getDisplayMetrics().densityDpi / 160;
        return density * 300;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is the suggested minimum plus padding. resolveSize fits it to each
        // spec, and the smaller result is used for both sides so the view comes out square.
        int finalWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int finalHeight = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight();

        int finalSize = Math.min(
                resolveSize(finalWidth, widthMeasureSpec),
                resolveSize(finalHeight, heightMeasureSpec));

        setMeasuredDimension(finalSize, finalSize);
    }

    /**
     * Does not invalidate, so a new direction appears on the next redraw.
     */
    public void setFillDirection(int _fillDirection) {
        fillDirection = _fillDirection;
    }
}
