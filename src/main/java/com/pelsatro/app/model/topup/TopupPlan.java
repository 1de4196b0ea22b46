/*
 * Holds one top-up plan: a name, start and end times, an amount, and two enum values parsed from
 * strings in the constructor; no method changes a field after construction.
 */
package com.pelsatro.app.model.topup;

import com.pelsatro.app.common.PaymentMode;
import com.pelsatro.app.common.RechargeStatus;

/**
 * A top up plan
 */
public class TopupPlan {
    private String name;
    private long startTime;
    private long endTime;
    private RechargeStatus category;
    private long amount;
    private PaymentMode state;

    public TopupPlan(String name, long startTime, long endTime, String category, long amount, String state) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        // Parses the raw strings once here, so getCategory and getState return RechargeStatus and
        // PaymentMode values rather than text.
        this.category = RechargeStatus.fromString(category);
        this.amount = amount;
        this.state = PaymentMode.fromValue(state);
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public RechargeStatus getCategory() {
        return category;
    }

    public long getAmount() {
        return amount;
    }

    public PaymentMode getState() {
        return state;
    }
}
