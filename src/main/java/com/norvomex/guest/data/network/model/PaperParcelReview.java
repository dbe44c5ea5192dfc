package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/** Parcelable implementation for {@link Review}. */
final class PaperParcelReview {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {

        @Override public Review createFromParcel(Parcel parcel) {
            // Score, review date, then content: the same sequence and the same adapter per field
            // as writeToParcel, since the parcel is read by position.
            Float mScore = e.a(parcel, d.d);
            String mReviewDate = d.x.a(parcel);
            String mContent = d.x.a(parcel);

            // The object is filled through setters only after all reads finish, so Review must
            // keep a no-argument constructor and these setters.
            Review review = new Review();
            review.setScore(mScore);
            review.setReviewDate(mReviewDate);
            review.setContent(mContent);
            return review;
        }

        @Override public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(Review source, Parcel dest, int flags) {
        e.a(source.getScore(), dest, flags, d.d);
        d.x.a(source.getReviewDate(), dest, flags);
        d.x.a(source.getContent(), dest, flags);
    }
}
