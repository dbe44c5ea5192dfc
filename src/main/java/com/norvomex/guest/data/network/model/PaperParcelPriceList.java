/*
 * Flattens a PriceList into a Parcel as seven nullable Long amounts and rebuilds it through a
 * no-argument constructor and setters. Orders carries one of these as priceDetail through
 * PRICE_LIST_CONVERTER.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/**
 * Seven Long amounts in a fixed order, all through LONG_ADAPTER. Since every field takes the same path, a
 * reorder on one side only shifts values between fields, without any error.
 */
final class PaperParcelPriceList {
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<PriceList> CREATOR = new Parcelable.Creator<PriceList>() {
    @Override
    public PriceList[] newArray(int size) {
      return new PriceList[size];
    }

    @Override
    public PriceList createFromParcel(Parcel source) {
      // Each read uses readNullable with LONG_ADAPTER, so an amount written as null comes back as
      // null rather than 0.
      Long averagePrice = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long extraCharge = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long basePrice = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long cleanupFee = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long hostSourceSavings = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long couponSavings = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long securityDeposit = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);

      // All seven locals are read before construction, so the setters below can run in any order.
      PriceList priceList = new PriceList();
      priceList.setAveragePrice(averagePrice);
      priceList.setExtraCharge(extraCharge);
      priceList.setBasePrice(basePrice);
      priceList.setCleanupFee(cleanupFee);
      priceList.setHostSourceSavings(hostSourceSavings);
      priceList.setCouponSavings(couponSavings);
      priceList.setSecurityDeposit(securityDeposit);
      return priceList;
    }
  };

  /**
   * Writes mirror the reads one for one; adding an amount needs a write and a read at the same
   * index, e.g. an eighth Long appended after securityDeposit on both sides.
   */
  static void writeToParcel(PriceList priceList, Parcel dest, int flags) {
    Utils.writeNullable(priceList.getAveragePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceList.getExtraCharge(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceList.getBasePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceList.getCleanupFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceList.getHostSourceSavings(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceList.getCouponSavings(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceList.getSecurityDeposit(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }
}
