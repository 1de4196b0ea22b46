package com.pelsatro.app.model;

import com.pelsatro.app.model.topup.PlanType;

/**
 * The subscriber's profile as Settings shows it: name is the phone number, description the
 * operator, code the circle, price the app version and validity the lock-screen version.
 */
public class TopUpPlan {
    private final String name;
    private final String description;
    private final String code;
    private final PlanType planType;
    private final String price;
    private final String validity;

    public TopUpPlan(String name, String description, String code, PlanType planType, String price, String validity) {
        this.name = name;
        this.description = description;
        this.code = code;
        this.planType = planType;
        this.price = price;
        this.validity = validity;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public PlanType getPlanType() {
        return planType;
    }

    public String getPrice() {
        return price;
    }

    public String getValidity() {
        return validity;
    }
}
