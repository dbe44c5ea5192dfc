package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/** Parcelable implementation for {@link ShowValueInfo}. */
final class PaperParcelShowValueInfo {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<ShowValueInfo> CREATOR = new Parcelable.Creator<ShowValueInfo>() {

        @Override public ShowValueInfo createFromParcel(Parcel parcel) {
            // Two strings come before the integer. Show and icon share one adapter, so swapping
            // them here alone raises no error but silently exchanges their contents.
            String mShow = d.x.a(parcel);
            String mIcon = d.x.a(parcel);
            Integer mValue = e.a(parcel, d.a);

            ShowValueInfo showValueInfo = new ShowValueInfo();
            showValueInfo.setShow(mShow);
            showValueInfo.setIcon(mIcon);
            showValueInfo.setValue(mValue);
            return showValueInfo;
        }

        @Override public ShowValueInfo[] newArray(int size) {
            return new ShowValueInfo[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(ShowValueInfo source, Parcel dest, int flags) {
        // Keep in step with createFromParcel.
        d.x.a(source.getShow(), dest, flags);
        d.x.a(source.getIcon(), dest, flags);
        e.a(source.getValue(), dest, flags, d.a);
    }
}
