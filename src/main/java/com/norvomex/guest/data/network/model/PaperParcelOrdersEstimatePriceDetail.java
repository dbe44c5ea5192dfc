package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Field order is fixed and shared by both methods. A parcel written by this class can only be read
 * by this CREATOR.
 */
final class PaperParcelOrdersEstimatePriceDetail {
  static final paperparcel.a_2<BasePriceDetail> BASE_PRICE_DETAIL_CONVERTER = new b_2<>(null);

  static final paperparcel.a_2<List<BasePriceDetail>> BASE_PRICE_DETAIL_LIST_CONVERTER = new a_2<>(BASE_PRICE_DETAIL_CONVERTER);

  static final paperparcel.a_2<OrdersCoupon> ORDERS_COUPON_CONVERTER = new b_2<>(null);

  /**
   * This is built from ORDERS_COUPON_CONVERTER, which must be declared first.
   */
  static final paperparcel.a_2<List<OrdersCoupon>> ORDERS_COUPON_LIST_CONVERTER = new a_2<>(ORDERS_COUPON_CONVERTER);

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
      Integer personCapacity = e.a(source, d.a);
      Integer extraPersonCapacity = e.a(source, d.a);
      Long extraFee = e.a(source, d.e);
      Integer nights = e.a(source, d.a);
      Long basePrice = e.a(source, d.e);
      List<BasePriceDetail> basePriceDetail = e.a(source, BASE_PRICE_DETAIL_LIST_CONVERTER);
      Long cleanupFee = e.a(source, d.e);
      // hostSourceSavings and couponSavings use plain readLong and writeLong. They skip the
      // converter the neighbouring Long fields go through, so both methods must treat these two
      // the same way.
      long hostSourceSavings = source.readLong();
      long couponSavings = source.readLong();
      Long price = e.a(source, d.e);
      Long totalSaving = e.a(source, d.e);
      Integer couponId = e.a(source, d.a);
      Integer hostDiscountType = e.a(source, d.a);
      // coupons and then discounts share one converter and element type. Their order must match
      // writeToParcel, or the two lists silently swap.
      List<OrdersCoupon> coupons = e.a(source, ORDERS_COUPON_LIST_CONVERTER);
      List<OrdersCoupon> discounts = e.a(source, ORDERS_COUPON_LIST_CONVERTER);
      Integer travelCreditSavings = e.a(source, d.a);
      // securityDeposit goes through d.a here, whereas PriceList and Orders carry it through d.e.
      Integer securityDeposit = e.a(source, d.a);
      Long averagePrice = e.a(source, d.e);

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

  static void writeToParcel(OrdersEstimatePriceDetail priceDetail, Parcel dest, int flags) {
    e.a(priceDetail.getPersonCapacity(), dest, flags, d.a);
    e.a(priceDetail.getExtraPersonCapacity(), dest, flags, d.a);
    e.a(priceDetail.getExtraFee(), dest, flags, d.e);
    e.a(priceDetail.getNights(), dest, flags, d.a);
    e.a(priceDetail.getBasePrice(), dest, flags, d.e);
    e.a(priceDetail.getBasePriceDetail(), dest, flags, BASE_PRICE_DETAIL_LIST_CONVERTER);
    e.a(priceDetail.getCleanupFee(), dest, flags, d.e);
    dest.writeLong(priceDetail.getHostSourceSavings());
    dest.writeLong(priceDetail.getCouponSavings());
    e.a(priceDetail.getPrice(), dest, flags, d.e);
    e.a(priceDetail.getTotalSaving(), dest, flags, d.e);
    e.a(priceDetail.getCouponId(), dest, flags, d.a);
    e.a(priceDetail.getHostDiscountType(), dest, flags, d.a);
    e.a(priceDetail.getCoupons(), dest, flags, ORDERS_COUPON_LIST_CONVERTER);
    e.a(priceDetail.getDiscounts(), dest, flags, ORDERS_COUPON_LIST_CONVERTER);
    e.a(priceDetail.getTravelCreditSavings(), dest, flags, d.a);
    e.a(priceDetail.getSecurityDeposit(), dest, flags, d.a);
    e.a(priceDetail.getAveragePrice(), dest, flags, d.e);
  }
}
