/*
 * Moves a PeriodDiscount through a Parcel as six positional values: a nullable Integer
 * bookAllTime, four date strings for the booking and check-in windows, and a nullable Integer
 * value. createFromParcel reads them in write order and passes them to the six-argument
 * constructor in that same order.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelPeriodDiscount {
    static final Parcelable.Creator<PeriodDiscount> CREATOR
            = new Parcelable.Creator<PeriodDiscount>() {
        @Override
        public PeriodDiscount createFromParcel(Parcel source) {
            // Read order matches writeToParcel; the four strings are all read by STRING_ADAPTER,
            // so swapping two of them would not fail but would silently exchange their contents.
            Integer bookAllTime = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String bookStart = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String bookEnd = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String checkInStart = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String checkInEnd = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

            // Constructor arguments follow the read order; it is the constructor's parameter
            // positions, not the local names, that decide which field gets each string.
            return new PeriodDiscount(bookAllTime, bookStart, bookEnd, checkInStart, checkInEnd,
                    value);
        }

        @Override
        public PeriodDiscount[] newArray(int size) {
            return new PeriodDiscount[size];
        }
    };

    /**
     * Emits bookAllTime, bookStart, bookEnd, checkInStart, checkInEnd, value; createFromParcel
     * consumes exactly this sequence.
     */
    static void writeToParcel(PeriodDiscount value, Parcel dest, int flags) {
        Utils.writeNullable(value.getBookAllTime(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookStart(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookEnd(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInStart(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInEnd(), dest, flags);
        Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
