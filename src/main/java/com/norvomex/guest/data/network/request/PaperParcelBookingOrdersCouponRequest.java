/*
 * Converts a BookingOrdersCouponRequest to a Parcel and back. writeToParcel writes its eight
 * fields in a fixed order. CREATOR.createFromParcel reads them back in that same order, then fills
 * a new instance through its setters, so the two sequences must stay aligned field for field.
 * Nullable numbers go through Utils.writeNullable/readNullable with the matching StaticAdapters
 * adapter, and strings go straight through STRING_ADAPTER.
 */
package com.norvomex.guest.data.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBookingOrdersCouponRequest {

  /**
   * Rebuilds the request from a Parcel written by writeToParcel. Every value is read into a local
   * before the object is constructed, so reordering a read here must be mirrored by the same
   * reorder in writeToParcel.
   */
  static final Parcelable.Creator<BookingOrdersCouponRequest> CREATOR
      = new Parcelable.Creator<BookingOrdersCouponRequest>() {
    @Override
    public BookingOrdersCouponRequest createFromParcel(Parcel source) {

      Integer _bookingId;
      // readNullable pairs with the writeNullable call on the write side, so a null bookingId
      // written there reads back as null.
      _bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String _checkInDate;
      _checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String _checkOutDate;
      _checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer _nights;
      _nights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer _numberOfGuests;
      _numberOfGuests = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Long _price;
      // Price is the only Long here and goes through LONG_ADAPTER rather than INTEGER_ADAPTER. The read and the write
      // must use the same one.
      _price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Integer _couponId;
      _couponId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer _discountType;
      _discountType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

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
   * Writes each field at the position createFromParcel reads it, and passes flags unchanged to
   * every adapter call.
   */
  static void writeToParcel(BookingOrdersCouponRequest value, Parcel dest, int flags) {
    Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
    Utils.writeNullable(value.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getNumberOfGuests(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getCouponId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getDiscountType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
