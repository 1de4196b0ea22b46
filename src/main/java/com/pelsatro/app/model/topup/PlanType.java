/*
 * Carries a plan category and a duration in days, and can be passed between Android components as
 * a Parcelable, with PlanTypeCreator rebuilding it from the parcel.
 */
package com.pelsatro.app.model.topup;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelsatro.app.common.PlanCategory;

/**
 * Parcelable plan type
 */
public class PlanType implements Parcelable {
    private PlanCategory plan;
    private int durationDays;

    public PlanType(String planCode, int durationDays) {
        this.plan = PlanCategory.fromCode(planCode);
        this.durationDays = durationDays;
    }

    public PlanCategory getPlan() {
        return plan;
    }

    public int getDurationDays() {
        return durationDays;
    }

    /**
     * Reads the code string and then the int, in the same order writeToParcel writes them, so the
     * two orders must change together.
     */
    protected PlanType(Parcel in) {
        plan = PlanCategory.fromCode(in.readString());
        durationDays = in.readInt();
    }

    public static final Creator CREATOR = new PlanTypeCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plan.getCode());
        dest.writeInt(durationDays);
    }
}
