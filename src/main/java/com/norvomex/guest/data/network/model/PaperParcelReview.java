/*
 * Moves a Review through an Android Parcel as three positional values: score, review date, then
 * content. writeToParcel and CREATOR must walk them in the same order, since nothing in the parcel
 * marks which value is which.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link Review}. */
final class PaperParcelReview {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {

        @Override public Review createFromParcel(Parcel parcel) {
            // Score is a boxed Float, read through readNullable as the mirror of writeNullable
            // below; the two strings use STRING_ADAPTER directly. Reading them in any other order
            // would misalign every later value.
            Float mScore = Utils.readNullable(parcel, StaticAdapters.FLOAT_ADAPTER);
            String mReviewDate = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mContent = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);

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
        // The flags argument is passed to each adapter unchanged.
        Utils.writeNullable(source.getScore(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getReviewDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getContent(), dest, flags);
    }
}
