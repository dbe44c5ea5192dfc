package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/** Parcelable implementation for {@link ScoreDetail}. */
final class PaperParcelScoreDetail {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<ScoreDetail> CREATOR = new Parcelable.Creator<ScoreDetail>() {

        @Override public ScoreDetail createFromParcel(Parcel parcel) {
            // Show is read before score, matching writeToParcel. The parcel is read by position,
            // so both methods must change together.
            String mShow = d.x.a(parcel);
            Float mScore = e.a(parcel, d.d);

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
        // String before float, which is the sequence createFromParcel expects.
        d.x.a(source.getShow(), dest, flags);
        e.a(source.getScore(), dest, flags, d.d);
    }
}
