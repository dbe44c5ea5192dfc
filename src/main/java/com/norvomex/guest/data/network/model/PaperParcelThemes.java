/*
 * Moves a Themes object through a Parcel as theme id, cover photo, name, description and price.
 * The boxed id and price go through the nullable helpers, and the three strings through
 * STRING_ADAPTER. CREATOR rebuilds the object with its setters. Story's THEMES_ADAPTER list
 * elements pass through this layout.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link Themes}. */
final class PaperParcelThemes {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<Themes> CREATOR = new Parcelable.Creator<Themes>() {

        @Override public Themes createFromParcel(Parcel parcel) {
            Integer mThemeId = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mCoverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mDescription = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            // Price is a Long here, the same as PriceNightTotal's price. It is read last because
            // writeToParcel writes it last.
            Long mPrice = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);

            Themes themes = new Themes();
            themes.setThemeId(mThemeId);
            themes.setCoverPhoto(mCoverPhoto);
            themes.setName(mName);
            themes.setDescription(mDescription);
            themes.setPrice(mPrice);
            return themes;
        }

        @Override public Themes[] newArray(int size) {
            return new Themes[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(Themes source, Parcel dest, int flags) {
        // Write order: Integer, three Strings, then Long, mirrored exactly by createFromParcel.
        Utils.writeNullable(source.getThemeId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getCoverPhoto(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getDescription(), dest, flags);
        Utils.writeNullable(source.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    }
}
