/*
 * Quintic ease-out curve 1 + (f − 1)^5, fast at first and flattening to 1; for example f = 0.5
 * gives 0.96875.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator
{

    @Override
    public float getInterpolation(float f)
    {
        f--;
        return f * f * f * f * f + 1;
    }
}
