package com.norvomex.guest.data.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcel plumbing for BookingOrdersCouponRequest. A Parcel carries no field names, so
 * createFromParcel must read the fields in exactly the order writeToParcel writes them.
 */
final class PaperParcelBookingOrdersCouponRequest {

  static final Parcelable.Creator<BookingOrdersCouponRequest> CREATOR
      = new Parcelable.Creator<BookingOrdersCouponRequest>() {
    @Override
    public BookingOrdersCouponRequest createFromParcel(Parcel source) {

      Integer _bookingId;
      _bookingId = e.a(source, d.a);
      String _checkInDate;
      _checkInDate = d.x.a(source);
      String _checkOutDate;
      _checkOutDate = d.x.a(source);
      Integer _nights;
      _nights = e.a(source, d.a);
      Integer _numberOfGuests;
      _numberOfGuests = e.a(source, d.a);
      Long _price;
      // Price is the only Long here and goes through d.e rather than d.a. The read and the write
      // must use the same one.
      _price = e.a(source, d.e);
      Integer _couponId;
      _couponId = e.a(source, d.a);
      Integer _discountType;
      _discountType = e.a(source, d.a);

      BookingOrdersCouponRequest bookingOrdersCouponRequest = new BookingOrdersCouponRequest();
      bookingOrdersCouponRequest.setBookingId(_bookingId);
      bookingOrdersCouponRequest.setCheckInDate(_checkInDate);
      bookingOrdersCouponRequest.setCheckOutDate(_checkOutDate);
      bookingOrdersCouponRequest.setNights(_nights);
      bookingOrdersCouponRequest.setNumberOfGuests(_numberOfGuests);
      bookingOrdersCouponRequest.setPrice(_price);
      bookingOrdersCouponRequest.setCouponId(_couponId);
      bookingOrdersCouponRequest.setDiscountType(_discountType);
      return bookingOrdersCouponRequest;
    }

    @Override
    public BookingOrdersCouponRequest[] newArray(int size) {
      return new BookingOrdersCouponRequest[size];
    }
  };

  /**
   * A new field has to be added here and in createFromParcel at the same position.
   */
  static void writeToParcel(BookingOrdersCouponRequest value, Parcel dest, int flags) {
    e.a(value.getBookingId(), dest, flags, d.a);
    d.x.a(value.getCheckInDate(), dest, flags);
    d.x.a(value.getCheckOutDate(), dest, flags);
    e.a(value.getNights(), dest, flags, d.a);
    e.a(value.getNumberOfGuests(), dest, flags, d.a);
    e.a(value.getPrice(), dest, flags, d.e);
    e.a(value.getCouponId(), dest, flags, d.a);
    e.a(value.getDiscountType(), dest, flags, d.a);
  }
}
