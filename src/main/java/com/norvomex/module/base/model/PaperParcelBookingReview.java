/*
 * Copies a BookingReview to and from an Android Parcel one field at a time, so the model can be
 * passed through bundles and intents. writeToParcel writes nine values in a fixed order. The
 * creator reads them back in that same order and then fills a new BookingReview through its
 * setters. The nested ReviewDetail goes through a shared adapter held in a static field. A Parcel
 * stores no field names, so the write sequence and the read sequence must always match.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBookingReview {
    /**
     * This adapter is built once when the class loads, and both the creator and writeToParcel use
     * it. The nested review is handed to it whole and is not written field by field here.
     */
    static final TypeAdapter<ReviewDetail> reviewDetailAdapter = new ParcelableAdapter<>(null);
    static final Parcelable.Creator<BookingReview> bookingReviewCreator = new Parcelable.Creator<BookingReview>() {
        @Override
        public BookingReview createFromParcel(Parcel in) {
            // Boxed numbers are read with readNullable, which pairs with writeNullable on the
            // write side, so an id that was null when written comes back as null rather than as
            // zero.
            Integer reservationId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            Integer hostReviewed = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            Integer guestReviewed = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            String checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            String checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            String bookingName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            String bookingCoverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            Long price = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
            ReviewDetail review = reviewDetailAdapter.readFromParcel(in);

            // Every value is read before any setter runs. The order of the setter calls below can
            // therefore change freely, but the order of the reads above cannot.
            BookingReview bookingReview = new BookingReview();
            bookingReview.setReservationId(reservationId);
            bookingReview.setHostReviewed(hostReviewed);
            bookingReview.setGuestReviewed(guestReviewed);
            bookingReview.setCheckInDate(checkInDate);
            bookingReview.setCheckOutDate(checkOutDate);
            bookingReview.setBookingName(bookingName);
            bookingReview.setBookingCoverPhoto(bookingCoverPhoto);
            bookingReview.setPrice(price);
            bookingReview.setReview(review);
            return bookingReview;
        }
        @Override
        public BookingReview[] newArray(int size) {
            return new BookingReview[size];
        }
    };

    /**
     * Each write must sit at the same position as its read in createFromParcel. To add a field,
     * insert it at the same index in both methods. If the two differ, every later read takes bytes
     * that belong to another field.
     */
    static void writeToParcel(BookingReview value, Parcel dest, int flags) {
        Utils.writeNullable(value.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getHostReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getGuestReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingCoverPhoto(), dest, flags);
        Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
        reviewDetailAdapter.writeToParcel(value.getReview(), dest, flags);
    }
}
