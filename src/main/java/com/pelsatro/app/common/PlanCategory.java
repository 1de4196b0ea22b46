/*
 * Translates plan category codes received from outside into enum constants that carry a display
 * string resource.
 */
package com.pelsatro.app.common;

import android.text.TextUtils;

import com.pelsatro.app.R;

public enum PlanCategory {
    TALKTIME("talktime", R.string.talktime),
    TWO_G("2GPlan", R.string.two_g_plan),
    THREE_G("3GPlan", R.string.three_g_plan);

    private static final String TAG = PlanCategory.class.getSimpleName();
    private String code;
    private int messageResId;

    private PlanCategory(String code, int msgResId) {
        this.code = code;
        messageResId = msgResId;
    }

    /**
     * Empty or null input defaults to TALKTIME. Otherwise codes compare case-insensitively, e.g.
     * "3gplan" gives THREE_G, and an unknown code returns null, so callers must handle null.
     */
    public static PlanCategory fromCode(String category) {
        if (TextUtils.isEmpty(category)) {
            return TALKTIME;
        } else {
            for (PlanCategory planCategory : values()) {
                if (category.equalsIgnoreCase(planCategory.code)) {
                    return planCategory;
                }
            }

            return null;
        }
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns a string resource id, not text.
     */
    public int getDisplayName() {
        return messageResId;
    }
}
