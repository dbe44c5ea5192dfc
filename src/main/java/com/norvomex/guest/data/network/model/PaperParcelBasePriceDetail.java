/*
 * Flattens BasePriceDetail into a Parcel as three nullable boxed numbers and rebuilds it with the
 * no-arg constructor followed by setters. Reads must follow the write order: nights, then price,
 * then priceOfNights.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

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
    // nights is an Integer paired with INTEGER_ADAPTER, and both prices are Longs paired with LONG_ADAPTER. Changing
    // the second argument on one side only corrupts the read.
    Utils.writeNullable(src.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            Utils.writeNullable(src.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
            Utils.writeNullable(src.getPriceOfNights(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }

  /**
   * Both prices use LONG_ADAPTER, so swapping their two reads would raise no error. price and
   * priceOfNights would simply trade values, for example a price of 500 would land in
   * priceOfNights.
   */
  static BasePriceDetail readFromParcel(Parcel source) {
    java.lang.Integer nights;
    nights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Long price;
    price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
    java.lang.Long priceOfNights;
    priceOfNights = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
    // The object is created only after all three reads finish, so an exception while reading
    // leaves no half-filled BasePriceDetail behind.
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
