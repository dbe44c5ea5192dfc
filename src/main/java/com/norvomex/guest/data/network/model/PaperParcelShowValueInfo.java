/*
 * Moves a ShowValueInfo through a Parcel as show, icon and value, in that order. Two plain strings
 * come first, and the boxed Integer value is wrapped by the nullable helpers. CREATOR rebuilds the
 * object with its setters, reading the values in exactly the order writeToParcel wrote them.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link ShowValueInfo}. */
final class PaperParcelShowValueInfo {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<ShowValueInfo> CREATOR = new Parcelable.Creator<ShowValueInfo>() {

        @Override public ShowValueInfo createFromParcel(Parcel parcel) {
            String mShow = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mIcon = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            // Value is third on both sides. Swapping it with either string would make this Integer
            // read consume bytes written for a String.
            Integer mValue = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);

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
        // The same three-step order that createFromParcel expects, with flags passed through to
        // each adapter.
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getShow(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getIcon(), dest, flags);
        Utils.writeNullable(source.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
