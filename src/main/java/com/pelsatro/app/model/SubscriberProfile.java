/*
 * Immutable holder of the subscriber's phone number, operator, circle, plan type and the app and
 * lock-screen version strings, set once by the constructor and handed back unchanged by the
 * getters.
 */
package com.pelsatro.app.model;

import com.pelsatro.app.model.topup.PlanType;

/**
 * The subscriber's profile as Settings shows it.
 */
public class SubscriberProfile {
    private final String phoneNumber;
    private final String operator;
    private final String circle;
    private final PlanType planType;
    private final String appVersion;
    private final String lockscreenVersion;

    /**
     * No argument is checked, so any value may be null; five of the six parameters are Strings, so
     * two swapped arguments still compile and only show up as wrong text.
     */
    public SubscriberProfile(String phoneNumber, String operator, String circle, PlanType planType, String appVersion, String lockscreenVersion) {
        this.phoneNumber = phoneNumber;
        this.operator = operator;
        this.circle = circle;
        this.planType = planType;
        this.appVersion = appVersion;
        this.lockscreenVersion = lockscreenVersion;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOperator() {
        return operator;
    }

    public String getCircle() {
        return circle;
    }

    public PlanType getPlanType() {
        return planType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLockscreenVersion() {
        return lockscreenVersion;
    }
}
