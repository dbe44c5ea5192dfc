package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Seven Long amounts in a fixed order, all through d.e. Since every field takes the same path, a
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
      Long averagePrice = e.a(source, d.e);
      Long extraCharge = e.a(source, d.e);
      Long basePrice = e.a(source, d.e);
      Long cleanupFee = e.a(source, d.e);
      // Unlike OrdersEstimatePriceDetail, hostSourceSavings and couponSavings here go through the
      // same path as the other amounts, not through plain readLong.
      Long hostSourceSavings = e.a(source, d.e);
      Long couponSavings = e.a(source, d.e);
      Long securityDeposit = e.a(source, d.e);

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

  static void writeToParcel(PriceList priceList, Parcel dest, int flags) {
    e.a(priceList.getAveragePrice(), dest, flags, d.e);
    e.a(priceList.getExtraCharge(), dest, flags, d.e);
    e.a(priceList.getBasePrice(), dest, flags, d.e);
    e.a(priceList.getCleanupFee(), dest, flags, d.e);
    e.a(priceList.getHostSourceSavings(), dest, flags, d.e);
    e.a(priceList.getCouponSavings(), dest, flags, d.e);
    e.a(priceList.getSecurityDeposit(), dest, flags, d.e);
  }
}
