package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

/** Parcelable implementation for {@link StrengthItem}. */
final class PaperParcelStrengthItem {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<StrengthItem> CREATOR = new Parcelable.Creator<StrengthItem>() {

        @Override public StrengthItem createFromParcel(Parcel parcel) {
            // All three fields are strings written through the same adapter. A reorder in only one
            // method raises no error, and icon, name and descript would silently trade places.
            String mIcon = d.x.a(parcel);
            String mName = d.x.a(parcel);
            String mDescript = d.x.a(parcel);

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
        // Must stay in step with createFromParcel.
        d.x.a(source.getIcon(), dest, flags);
        d.x.a(source.getName(), dest, flags);
        d.x.a(source.getDescript(), dest, flags);
    }
}
