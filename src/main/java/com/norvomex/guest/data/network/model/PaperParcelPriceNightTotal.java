/*
 * Copies a PriceNightTotal into an Android Parcel and rebuilds it from one. writeToParcel writes
 * the price and then the nights count. CREATOR reads them back in that same order and fills a
 * fresh object through its setters. Both values are boxed and go through Utils' nullable helpers,
 * so a null price or nights comes back as null rather than a default number.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link PriceNightTotal}. */
final class PaperParcelPriceNightTotal {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<PriceNightTotal> CREATOR = new Parcelable.Creator<PriceNightTotal>() {

        @Override public PriceNightTotal createFromParcel(Parcel parcel) {
            // The parcel holds bare values with no field names, so this read order must match
            // writeToParcel exactly: Long first, then Integer.
            Long mPrice = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
            Integer mNights = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);

            PriceNightTotal priceNightTotal = new PriceNightTotal();
            priceNightTotal.setPrice(mPrice);
            priceNightTotal.setNights(mNights);
            return priceNightTotal;
        }

        @Override public PriceNightTotal[] newArray(int size) {
            return new PriceNightTotal[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(PriceNightTotal source, Parcel dest, int flags) {
        Utils.writeNullable(source.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        Utils.writeNullable(source.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
