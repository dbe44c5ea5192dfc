/*
 * Carries a ShowValue through a Parcel as two positional values: the show string, then a boxed
 * Integer wrapped by the nullable helpers. writeToParcel and CREATOR must stay in the same order.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link ShowValue}. */
final class PaperParcelShowValue {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<ShowValue> CREATOR = new Parcelable.Creator<ShowValue>() {

        @Override public ShowValue createFromParcel(Parcel parcel) {
            String mShow = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            // Value is read through readNullable with the Integer adapter, mirroring
            // writeNullable, so a null value stays null after the round trip.
            Integer mValue = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);

            ShowValue showValue = new ShowValue();
            showValue.setShow(mShow);
            showValue.setValue(mValue);
            return showValue;
        }

        @Override public ShowValue[] newArray(int size) {
            return new ShowValue[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(ShowValue source, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getShow(), dest, flags);
        Utils.writeNullable(source.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
