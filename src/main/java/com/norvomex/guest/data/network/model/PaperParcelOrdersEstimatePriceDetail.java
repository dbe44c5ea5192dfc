/*
 * Converts an OrdersEstimatePriceDetail to and from a Parcel. writeToParcel emits 18 values:
 * mostly nullable Integer or Long amounts, two bare longs, a list of BasePriceDetail and two lists
 * of OrdersCoupon. CREATOR.createFromParcel reads them back in the same order and applies them
 * through setters. The four static converters, two element adapters each wrapped by a list
 * adapter, are shared by both directions.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelOrdersEstimatePriceDetail {
  /**
   * Element adapter reached only through BASE_PRICE_DETAIL_LIST_CONVERTER.
   */
  static final paperparcel.TypeAdapter<BasePriceDetail> BASE_PRICE_DETAIL_CONVERTER = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<BasePriceDetail>> BASE_PRICE_DETAIL_LIST_CONVERTER = new ListAdapter<>(BASE_PRICE_DETAIL_CONVERTER);

  static final paperparcel.TypeAdapter<OrdersCoupon> ORDERS_COUPON_CONVERTER = new ParcelableAdapter<>(null);

  /**
   * This one list adapter serves both coupons and discounts.
   */
  static final paperparcel.TypeAdapter<List<OrdersCoupon>> ORDERS_COUPON_LIST_CONVERTER = new ListAdapter<>(ORDERS_COUPON_CONVERTER);

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<OrdersEstimatePriceDetail> CREATOR = new Parcelable.Creator<OrdersEstimatePriceDetail>() {
    @Override
    public OrdersEstimatePriceDetail[] newArray(int size) {
      return new OrdersEstimatePriceDetail[size];
    }

    @Override
    public OrdersEstimatePriceDetail createFromParcel(Parcel source) {
      Integer personCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer extraPersonCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Long extraFee = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Integer nights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Long basePrice = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      List<BasePriceDetail> basePriceDetail = Utils.readNullable(source, BASE_PRICE_DETAIL_LIST_CONVERTER);
      Long cleanupFee = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      // hostSourceSavings and couponSavings are read with readLong directly, with no null marker,
      // matching the bare writeLong calls in writeToParcel. Switching only one side to
      // readNullable or writeNullable would misalign every later field.
      long hostSourceSavings = source.readLong();
      long couponSavings = source.readLong();
      Long price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long totalSaving = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Integer couponId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer hostDiscountType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // coupons and discounts are both List<OrdersCoupon> read by the same adapter, so only their
      // position separates them; swapping the reads raises no error and exchanges the two lists.
      List<OrdersCoupon> coupons = Utils.readNullable(source, ORDERS_COUPON_LIST_CONVERTER);
      List<OrdersCoupon> discounts = Utils.readNullable(source, ORDERS_COUPON_LIST_CONVERTER);
      Integer travelCreditSavings = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // securityDeposit goes through INTEGER_ADAPTER here, whereas PriceList and Orders carry it through LONG_ADAPTER.
      Integer securityDeposit = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Long averagePrice = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);

      // Built empty and filled by setters; the locals above already hold every value, so the order
      // of the setters does not affect the result.
      OrdersEstimatePriceDetail priceDetail = new OrdersEstimatePriceDetail();
      priceDetail.setPersonCapacity(personCapacity);
      priceDetail.setExtraPersonCapacity(extraPersonCapacity);
      priceDetail.setExtraFee(extraFee);
      priceDetail.setNights(nights);
      priceDetail.setBasePrice(basePrice);
      priceDetail.setBasePriceDetail(basePriceDetail);
      priceDetail.setCleanupFee(cleanupFee);
      priceDetail.setHostSourceSavings(hostSourceSavings);
      priceDetail.setCouponSavings(couponSavings);
      priceDetail.setPrice(price);
      priceDetail.setTotalSaving(totalSaving);
      priceDetail.setCouponId(couponId);
      priceDetail.setHostDiscountType(hostDiscountType);
      priceDetail.setCoupons(coupons);
      priceDetail.setDiscounts(discounts);
      priceDetail.setTravelCreditSavings(travelCreditSavings);
      priceDetail.setSecurityDeposit(securityDeposit);
      priceDetail.setAveragePrice(averagePrice);
      return priceDetail;
    }
  };

  /**
   * Mirrors createFromParcel value for value; inserting a field means one write and one read at
   * the same position.
   */
  static void writeToParcel(OrdersEstimatePriceDetail priceDetail, Parcel dest, int flags) {
    Utils.writeNullable(priceDetail.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(priceDetail.getExtraPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(priceDetail.getExtraFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceDetail.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(priceDetail.getBasePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceDetail.getBasePriceDetail(), dest, flags, BASE_PRICE_DETAIL_LIST_CONVERTER);
    Utils.writeNullable(priceDetail.getCleanupFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
    // These two savings amounts bypass the nullable wrapper, so each takes exactly one 8-byte long
    // in the Parcel.
    dest.writeLong(priceDetail.getHostSourceSavings());
    dest.writeLong(priceDetail.getCouponSavings());
    Utils.writeNullable(priceDetail.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceDetail.getTotalSaving(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(priceDetail.getCouponId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(priceDetail.getHostDiscountType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(priceDetail.getCoupons(), dest, flags, ORDERS_COUPON_LIST_CONVERTER);
    Utils.writeNullable(priceDetail.getDiscounts(), dest, flags, ORDERS_COUPON_LIST_CONVERTER);
    // travelCreditSavings and securityDeposit are written as Integer, while the surrounding
    // amounts are Long; the read side uses the same adapter for each.
    Utils.writeNullable(priceDetail.getTravelCreditSavings(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(priceDetail.getSecurityDeposit(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(priceDetail.getAveragePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }
}
