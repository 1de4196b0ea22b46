/*
 * A white, centred clock text that shows the current time when built and again on every onUpdate
 * call, whatever its action or extras. It keeps no container and has no timer of its own.
 */
package com.ralvonix.lockscreen.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;

/**
 * The lock screen's own custom view when the host sets none: the time, kept current.
 */
public class DefaultLockScreenView extends TextView implements LockScreenListener {
    public DefaultLockScreenView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        setGravity(Gravity.CENTER_HORIZONTAL);
        showTime();
    }

    private void showTime() {
        // getTimeFormat follows the device's 12- or 24-hour setting.
        setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
    }

    @Override
    public void setContainer(LockScreenContainer container) {
    }

    @Override
    public void onUpdate(String action, Bundle extras) {
        showTime();
    }
}
