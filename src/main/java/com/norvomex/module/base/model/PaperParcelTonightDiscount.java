/*
 * Writes a TonightDiscount's startTime string and nullable Integer value to a Parcel and reads
 * them back in the same order, building the object through its two-argument constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelTonightDiscount {
    static final Parcelable.Creator<TonightDiscount> CREATOR
            = new Parcelable.Creator<TonightDiscount>() {
        @Override
        public TonightDiscount createFromParcel(Parcel source) {
            String startTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

            // Both fields are restored through the constructor, in the order startTime then value.
            TonightDiscount instance = new TonightDiscount(startTime, value);
            return instance;
        }

        @Override
        public TonightDiscount[] newArray(int size) {
            return new TonightDiscount[size];
        }
    };

    /**
     * Writes startTime before value, matching the read order above.
     */
    static void writeToParcel(TonightDiscount value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStartTime(), dest, flags);
        Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
