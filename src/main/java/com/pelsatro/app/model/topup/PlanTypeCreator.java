/*
 * Rebuilds PlanType objects from a Parcel through PlanType's protected constructor and makes typed
 * arrays for Android's unparcelling.
 */
package com.pelsatro.app.model.topup;

import android.os.Parcel;
import android.os.Parcelable;

final class PlanTypeCreator implements Parcelable.Creator<PlanType> {
    @Override
    public PlanType createFromParcel(Parcel in) {
        return new PlanType(in);
    }

    @Override
    public PlanType[] newArray(int size) {
        return new PlanType[size];
    }
}
