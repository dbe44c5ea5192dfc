/*
 * Writes a ScoreDetail to a Parcel and reads it back. The show string comes first and the nullable
 * Float score second, in the same order on both sides.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link ScoreDetail}. */
final class PaperParcelScoreDetail {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<ScoreDetail> CREATOR = new Parcelable.Creator<ScoreDetail>() {

        // Show is read before score because writeToParcel writes it first. This is the reverse of
        // Review's layout, but each class only has to agree with itself.
        @Override public ScoreDetail createFromParcel(Parcel parcel) {
            String mShow = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            Float mScore = Utils.readNullable(parcel, StaticAdapters.FLOAT_ADAPTER);

            ScoreDetail scoreDetail = new ScoreDetail();
            scoreDetail.setShow(mShow);
            scoreDetail.setScore(mScore);
            return scoreDetail;
        }

        @Override public ScoreDetail[] newArray(int size) {
            return new ScoreDetail[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(ScoreDetail source, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getShow(), dest, flags);
        Utils.writeNullable(source.getScore(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
    }
}
