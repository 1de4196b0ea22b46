/*
 * Draws a 3x3 grid of dots and turns a drag across them into an ordered list of Dot objects.
 * onSizeChanged places each Cell at the centre of its square. Touches are hit-tested with dotAt,
 * and new dots are appended through addDot, which also starts a short scale pulse. onDraw joins
 * the chosen dots with lines and colours them by the display mode. The listener hears a clear and
 * a start on touch-down, a copy of the pattern after each added dot, and a final copy on lift.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; dragging across them draws a pattern, reported when the finger lifts.
 */
public class PatternLockView extends View {
    private static final int SIZE = 3;

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * Every list passed to the listener is a fresh copy, so a listener may keep it while the
         * view goes on changing its own pattern.
         */
        void onPatternCellAdded(List pattern);

        void onPatternDetected(List pattern);
    }

    /** One dot of the grid, by row and column. */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** How a dot is drawn: its position while it moves and its scale. */
    public static class Cell {
        ValueAnimator animator;
        float x;
        float y;
        float scale = 1f;
    }

    int width;
    int height;
    final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Dot has no equals, so pattern.contains matches by identity. This works because these arrays
     * hold exactly one Dot per position for the view's lifetime.
     */
    private final Dot[][] dots = new Dot[SIZE][SIZE];
    private final Cell[][] cells = new Cell[SIZE][SIZE];
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                dots[row][column] = new Dot(row, column);
                cells[row][column] = new Cell();
            }
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        // Clearing also returns the colour to Correct, so a wrong pattern shown in red does not
        // carry into the next attempt.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    /** The centre of a dot's square, in this view's coordinates. */
    public float centerX(int column) {
        // Example: width 300 with no padding puts column 1 at 0 + 1.5 * 300 / 3 = 150.
        return getPaddingLeft() + (column + 0.5f) * (width - getPaddingLeft() - getPaddingRight()) / SIZE;
    }

    public float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * (height - getPaddingTop() - getPaddingBottom()) / SIZE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are stored before the loop because centerX and centerY read them.
        width = w;
        height = h;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                cells[row][column].x = centerX(column);
                cells[row][column].y = centerY(row);
            }
        }
    }

    /** Moves a cell to (x, y) over the duration, then runs endAction if there is one. */
    static void animateCellTo(PatternLockView view, float x, float y, long duration, Interpolator interpolator, Cell cell, Runnable endAction) {
        // The animator runs from 0 to 1, and the update listener gets the cell's position at this
        // moment as the start and (x, y) as the end.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new PatternMoveListener(view, cell, cell.x, x, cell.y, y));
        if (endAction != null) {
            animator.addListener(new PatternEndActionListener(view, endAction));
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    private Dot dotAt(float x, float y) {
        float cellWidth = (float) (width - getPaddingLeft() - getPaddingRight()) / SIZE;
        float cellHeight = (float) (height - getPaddingTop() - getPaddingBottom()) / SIZE;
        // Example: width and height 300 with no padding give 100-pixel squares. Touching (130, 40)
        // picks column 1 and row 0 with radius 35, and (dx, dy) = (-20, -10) gives 500 <= 1225, so
        // the dot at row 0, column 1 is hit.
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        // The int cast truncates toward zero, so a point just left of or above the grid maps to
        // index 0. The distance test below then rejects it.
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
            return null;
        }
        // Only the inner part of a square counts, so a diagonal stroke can pass between dots.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? dots[row][column] : null;
    }

    private void addDot(Dot dot) {
        pattern.add(dot);
        Cell cell = cells[dot.getRow()][dot.getColumn()];
        // A pulse still running from an earlier pattern is cancelled, so the cell has only one
        // running animator.
        if (cell.animator != null) {
            cell.animator.cancel();
        }
        cell.animator = ValueAnimator.ofFloat(1.5f, 1f);
        cell.animator.addUpdateListener(new PatternUpdateListener(this, cell));
        cell.animator.addListener(new PatternEndListener(this, cell));
        cell.animator.setDuration(150);
        cell.animator.start();
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so a disabled view receives no further
        // events of it.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                // fall through: the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                // Move events batch the points between frames. Visiting the historical ones first
                // keeps a fast stroke from skipping a dot it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    touchDot(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchDot(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchDot(touchX, touchY);
                // The pattern is not cleared on lift, so it stays drawn until the next touch-down
                // or a clearPattern call. A lift that touched no dot reports nothing.
                if (listener != null && !pattern.isEmpty()) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void touchDot(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot != null && !pattern.contains(dot)) {
            addDot(dot);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        // Example: a 300 by 300 view gives a dot radius of 300 / 24 = 12.5 and a line width of
        // 6.25.
        float radius = Math.min(width, height) / (SIZE * 8f);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(radius / 2);
        // Each chosen dot is joined to the one before it, so n dots draw n - 1 lines under the
        // dots.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = cells[pattern.get(i - 1).getRow()][pattern.get(i - 1).getColumn()];
            Cell to = cells[pattern.get(i).getRow()][pattern.get(i).getColumn()];
            canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                Cell cell = cells[row][column];
                dotPaint.setColor(pattern.contains(dots[row][column]) ? color : Color.GRAY);
                canvas.drawCircle(cell.x, cell.y, radius * cell.scale, dotPaint);
            }
        }
    }
}
