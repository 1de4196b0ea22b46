/*
 * Holds the intent action strings broadcast for free-pass toggling, data-limit-reached and
 * data-period-reset events, each built from one shared prefix.
 */
package com.pelsatro.app.common;

public class BroadcastActions {

    static String packagePrefix = "com.pelsatro.app.broadcast.";
    public static final String TOGGLED_ACTION = packagePrefix + "FREE_PASS_TOGGLED";
    public static final String DATA_LIMIT_REACHED_ACTION = packagePrefix + "FREE_PASS_DATA_LIMIT_REACHED";
    public static final String DATA_PERIOD_RESET_ACTION = packagePrefix + "FREE_PASS_DATA_PERIOD_RESET";
}
