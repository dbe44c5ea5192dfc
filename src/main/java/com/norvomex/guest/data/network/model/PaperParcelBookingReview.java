/*
 * Moves a BookingReview through a Parcel as nine values: three nullable Integers, four Strings, a
 * nullable Long price and a nested ReviewDetail. readFromParcel reads them in write order into
 * locals, then fills a new BookingReview through setters. reviewDetailAdapter is the one shared
 * static adapter and handles the nested review in both directions. CREATOR passes Android's calls
 * on to readFromParcel and createArray.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;
import paperparcel.TypeAdapter;

final class PaperParcelBookingReview {
  /**
   * Created once and shared by writeToParcel and readFromParcel, so the review is encoded in
   * whatever form this adapter produces.
   */
  static final TypeAdapter<ReviewDetail> reviewDetailAdapter = new ParcelableAdapter<>(null);

  static final Parcelable.Creator<BookingReview> CREATOR = new Parcelable.Creator<BookingReview>() {
    @Override
    public BookingReview createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public BookingReview[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(BookingReview src, Parcel dest, int flags) {
    Utils.writeNullable(src.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            // hostReviewed and guestReviewed are Integers rather than booleans and keep INTEGER_ADAPTER on
            // both sides.
            Utils.writeNullable(src.getHostReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            Utils.writeNullable(src.getGuestReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCheckInDate(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCheckOutDate(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getBookingName(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getBookingCoverPhoto(), dest, flags);
            // price is a Long paired with LONG_ADAPTER. review comes last, through reviewDetailAdapter on
            // both sides.
            Utils.writeNullable(src.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
            reviewDetailAdapter.writeToParcel(src.getReview(), dest, flags);
  }

  /**
   * Reads must stay in write order. reservationId, hostReviewed and guestReviewed all use
   * INTEGER_ADAPTER, so reordering them would not throw; it would quietly swap the id and the two
   * flags.
   */
  static BookingReview readFromParcel(Parcel source) {
    java.lang.Integer reservationId;
    reservationId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer hostReviewed;
    hostReviewed = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer guestReviewed;
    guestReviewed = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.String checkInDate;
    // The four Strings are read by position. For example, swapping the checkInDate and
    // checkOutDate reads would reverse the stay dates without any error.
    checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String checkOutDate;
    checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String bookingName;
    bookingName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String bookingCoverPhoto;
    bookingCoverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Long price;
    price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
    ReviewDetail review;
    review = reviewDetailAdapter.readFromParcel(source);
    // Built only after all reads are done. The order of the setters does not matter; the order of
    // the reads does.
    BookingReview target = new BookingReview();
    target.setReservationId(reservationId);
    target.setHostReviewed(hostReviewed);
    target.setGuestReviewed(guestReviewed);
    target.setCheckInDate(checkInDate);
    target.setCheckOutDate(checkOutDate);
    target.setBookingName(bookingName);
    target.setBookingCoverPhoto(bookingCoverPhoto);
    target.setPrice(price);
    target.setReview(review);
    return target;
  }

  static BookingReview[] createArray(int size) {
    return new BookingReview[size];
  }
}
