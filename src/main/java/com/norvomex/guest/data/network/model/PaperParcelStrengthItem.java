/*
 * Copies a StrengthItem through a Parcel as three strings: icon, name and descript. All three use
 * STRING_ADAPTER directly, so this file needs no Utils nullable wrapper.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

/** Parcelable implementation for {@link StrengthItem}. */
final class PaperParcelStrengthItem {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<StrengthItem> CREATOR = new Parcelable.Creator<StrengthItem>() {

        @Override public StrengthItem createFromParcel(Parcel parcel) {
            String mIcon = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            // All three values are Strings, so reading them out of order would not fail. It would
            // silently swap the values between fields, which is why the order must match
            // writeToParcel.
            String mDescript = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);

            StrengthItem strengthItem = new StrengthItem();
            strengthItem.setIcon(mIcon);
            strengthItem.setName(mName);
            strengthItem.setDescript(mDescript);
            return strengthItem;
        }

        @Override public StrengthItem[] newArray(int size) {
            return new StrengthItem[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(StrengthItem source, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getIcon(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getDescript(), dest, flags);
    }
}
