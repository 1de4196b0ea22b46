/*
 * Image view that, once it has a drawable, sets its height from its width using a fixed
 * width-to-height ratio (16:9 unless changed); without a drawable it measures like a normal
 * ImageView.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixedAspectImageView extends ImageView {
    private float aspectRatio = 16f / 9f; // desired width/height

    public FixedAspectImageView(final Context context) {
        super(context);
    }

    public FixedAspectImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectImageView(final Context context, final AttributeSet attrs,
                                final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect on the next measure pass; this setter does not request a layout itself.
     */
    public void setTargetAspectRatio(final float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Only the size part of the spec is read; the spec mode is not consulted.
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is truncated toward zero: a width of 1080 at 16:9 gives 1080 / 1.777… =
            // 607.5, which becomes 607.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }
}
