/*
 * Parses payment mode strings into an enum whose NULL constant stands for an absent or
 * unrecognised mode, so fromValue never returns a Java null.
 */
package com.pelsatro.app.common;

import android.text.TextUtils;

import java.util.Locale;

public enum PaymentMode {
    PREPAY ("prepay"),
    NULL (null);

    private static final String TAG = PaymentMode.class.getSimpleName();
    private String value;

    PaymentMode(String type) {
        value = type;
    }

    /**
     * Matches case-insensitively on constant names, e.g. "Prepay" gives PREPAY, while empty input
     * or "postpay" gives NULL.
     */
    public static PaymentMode fromValue(String value) {
        PaymentMode item;
        if (TextUtils.isEmpty(value)) {
            item = NULL;
        } else {
            try {
                item = PaymentMode.valueOf(value.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                item = NULL;
            }
        }
        return item;
    }

    @Override
    public String toString() {
        return value;
    }
}
