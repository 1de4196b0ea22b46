/*
 * Turns recharge status strings into constants that each carry a user-facing message resource.
 */
package com.pelsatro.app.common;

import android.text.TextUtils;

import com.pelsatro.app.R;

import java.util.Locale;

public enum RechargeStatus {
    SUBMITTED("", R.string.recharge_submitted),
    SUCCESS("success", R.string.recharge_complete),
    FAILED("failed", R.string.recharge_failed);

    private static final String TAG = RechargeStatus.class.getSimpleName();
    private String value;
    private int messageResId;

    RechargeStatus(String value, int messageResId) {
        this.value = value;
        this.messageResId = messageResId;
    }

    /**
     * Empty or null input means SUBMITTED. Otherwise the text is matched case-insensitively
     * against constant names, not against the value field, so "failed" gives FAILED and an unknown
     * word returns null.
     */
    public static RechargeStatus fromString(String value) {
        RechargeStatus item = null;
        if (TextUtils.isEmpty(value)) {
            item = RechargeStatus.SUBMITTED;
        } else {
            try {
                item = RechargeStatus.valueOf(value.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
            }
        }
        return item;
    }

    public int getMessageResId() {
        return messageResId;
    }

    @Override
    public String toString() {
        return value;
    }
}
