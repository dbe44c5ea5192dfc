/*
 * Writes a NewHouseDiscount's expireDate string and nullable Integer value to a Parcel and reads
 * them back, in that order, passing both to the constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelNewHouseDiscount {
    static final Parcelable.Creator<NewHouseDiscount> CREATOR
            = new Parcelable.Creator<NewHouseDiscount>() {
        @Override
        public NewHouseDiscount createFromParcel(Parcel source) {
            String expireDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            // Both values go straight into the constructor, so there are no setters for this type
            // to keep in step.
            NewHouseDiscount instance = new NewHouseDiscount(expireDate, value);
            return instance;
        }

        @Override
        public NewHouseDiscount[] newArray(int size) {
            return new NewHouseDiscount[size];
        }
    };

    /**
     * Writes expireDate first and value second; createFromParcel relies on that order.
     */
    static void writeToParcel(NewHouseDiscount value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getExpireDate(), dest, flags);
        Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
