package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/** Parcelable implementation for {@link Themes}. */
final class PaperParcelThemes {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<Themes> CREATOR = new Parcelable.Creator<Themes>() {

        @Override public Themes createFromParcel(Parcel parcel) {
            // Theme id, three strings, then price, exactly as writeToParcel writes them. The
            // parcel has no field tags, so this sequence is the only contract.
            Integer mThemeId = e.a(parcel, d.a);
            String mCoverPhoto = d.x.a(parcel);
            String mName = d.x.a(parcel);
            String mDescription = d.x.a(parcel);
            Long mPrice = e.a(parcel, d.e);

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
        // Price is written last, with the same adapter createFromParcel reads it with. The two
        // methods must change together.
        e.a(source.getThemeId(), dest, flags, d.a);
        d.x.a(source.getCoverPhoto(), dest, flags);
        d.x.a(source.getName(), dest, flags);
        d.x.a(source.getDescription(), dest, flags);
        e.a(source.getPrice(), dest, flags, d.e);
    }
}
