/*
 * Common base for lockscreen content items: subclasses supply readiness, a type tag, view creation
 * and engagement, while the base records whether an impression has happened and offers a layout
 * inflater helper.
 */
package com.ralvonix.lockscreen.sdk.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AdBase {

    /*
        Members
     */

    private boolean impressed = false;

    /*
        Engagement
     */

    public void onImpression(Context context) {
        // Only ever set to true; nothing here resets it.
        impressed = true;
    }

    public abstract void onEngage(Context context, String unlockReason);

    /*
        Views
     */

    public abstract boolean isReady(Context context);
    public abstract AdType getType();

    public abstract View createView(Context context);

    /*
        Getters
     */

    public boolean isImpressed() {
        return impressed;
    }

    public static LayoutInflater getInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
