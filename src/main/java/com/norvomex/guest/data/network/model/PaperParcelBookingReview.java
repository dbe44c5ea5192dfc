package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;
import paperparcel.a_2;

/**
 * Parcel layout for BookingReview: reservationId, hostReviewed, guestReviewed, checkInDate,
 * checkOutDate, bookingName, bookingCoverPhoto, price, review.
 */
final class PaperParcelBookingReview {
  /**
   * This adapter is static and shared by every write and read of this type.
   */
  static final a_2<ReviewDetail> reviewDetailAdapter = new b_2<>(null);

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
    e.a(src.getReservationId(), dest, flags, d.a);
            // hostReviewed and guestReviewed are Integers rather than booleans and keep d.a on
            // both sides.
            e.a(src.getHostReviewed(), dest, flags, d.a);
            e.a(src.getGuestReviewed(), dest, flags, d.a);
            d.x.a(src.getCheckInDate(), dest, flags);
            d.x.a(src.getCheckOutDate(), dest, flags);
            d.x.a(src.getBookingName(), dest, flags);
            d.x.a(src.getBookingCoverPhoto(), dest, flags);
            // price is a Long paired with d.e. review comes last, through reviewDetailAdapter on
            // both sides.
            e.a(src.getPrice(), dest, flags, d.e);
            reviewDetailAdapter.a(src.getReview(), dest, flags);
  }

  static BookingReview readFromParcel(Parcel source) {
    java.lang.Integer reservationId;
    reservationId = e.a(source, d.a);
    java.lang.Integer hostReviewed;
    hostReviewed = e.a(source, d.a);
    java.lang.Integer guestReviewed;
    guestReviewed = e.a(source, d.a);
    java.lang.String checkInDate;
    checkInDate = d.x.a(source);
    java.lang.String checkOutDate;
    checkOutDate = d.x.a(source);
    java.lang.String bookingName;
    bookingName = d.x.a(source);
    java.lang.String bookingCoverPhoto;
    bookingCoverPhoto = d.x.a(source);
    java.lang.Long price;
    price = e.a(source, d.e);
    ReviewDetail review;
    review = reviewDetailAdapter.a(source);
    // Fields are read first, then set on a no-argument instance.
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
