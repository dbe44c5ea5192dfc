package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcel layout for BasePriceDetail: nights, price, priceOfNights.
 */
final class PaperParcelBasePriceDetail {
  static final Parcelable.Creator<BasePriceDetail> CREATOR = new Parcelable.Creator<BasePriceDetail>() {
    @Override
    public BasePriceDetail createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public BasePriceDetail[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(BasePriceDetail src, Parcel dest, int flags) {
    // nights is an Integer paired with d.a, and both prices are Longs paired with d.e. Changing
    // the second argument on one side only corrupts the read.
    e.a(src.getNights(), dest, flags, d.a);
            e.a(src.getPrice(), dest, flags, d.e);
            e.a(src.getPriceOfNights(), dest, flags, d.e);
  }

  static BasePriceDetail readFromParcel(Parcel source) {
    java.lang.Integer nights;
    nights = e.a(source, d.a);
    java.lang.Long price;
    price = e.a(source, d.e);
    java.lang.Long priceOfNights;
    priceOfNights = e.a(source, d.e);
    // All fields are read before the object is built, then applied through setters.
    BasePriceDetail target = new BasePriceDetail();
    target.setNights(nights);
    target.setPrice(price);
    target.setPriceOfNights(priceOfNights);
    return target;
  }

  static BasePriceDetail[] createArray(int size) {
    return new BasePriceDetail[size];
  }
}
