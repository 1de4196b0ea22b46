/*
 * Slides one child view of each page against the swipe direction and scales down any page that is
 * not centered.
 */
package com.ralvonix.lockscreen.sdk.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {
    private int viewId;
    private int marginPx = 0;
    private float translationFactor = .4f;

    public ParallaxPageTransformer(int parallaxViewId) {
        this.viewId = parallaxViewId;
    }

    @Override
    public void transformPage(View view, float position) {
        if (view == null)
            return;

        View parallaxView = view.findViewById(viewId);

        if (parallaxView != null) {
            // Only pages partly on screen are changed. Pages at or beyond ±1 keep their last
            // translation and scale.
            if (-1 < position && position < 1) {

                // With a child width of 400, position 0.5 and factor 0.4, this gives 80, applied
                // as -80.
                float translation = parallaxView.getWidth() * position * translationFactor;
                parallaxView.setTranslationX(-translation);


                // With marginPx at 0 the factor is 1, so pages do not shrink.
                float scaleFactor = ((float) view.getWidth() - marginPx) / view.getWidth();
                if (position == 0) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                } else {
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }
            }
        }
    }
}
