package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Layout is couponId, hostDiscountType, four strings, value, then checked.
 */
final class PaperParcelOrdersCoupon {
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<OrdersCoupon> CREATOR = new Parcelable.Creator<OrdersCoupon>() {
    @Override
    public OrdersCoupon[] newArray(int size) {
      return new OrdersCoupon[size];
    }

    @Override
    public OrdersCoupon createFromParcel(Parcel source) {
      Integer couponId = e.a(source, d.a);
      Integer hostDiscountType = e.a(source, d.a);
      String title = d.x.a(source);
      String description = d.x.a(source);
      String activeDate = d.x.a(source);
      String expiresAfter = d.x.a(source);
      Long value = e.a(source, d.e);
      // checked is stored as an int. Only 1 reads back as true; any other value gives false.
      boolean checked = source.readInt() == 1;

      OrdersCoupon ordersCoupon = new OrdersCoupon();
      ordersCoupon.setCouponId(couponId);
      ordersCoupon.setHostDiscountType(hostDiscountType);
      ordersCoupon.setTitle(title);
      ordersCoupon.setDescription(description);
      ordersCoupon.setActiveDate(activeDate);
      ordersCoupon.setExpiresAfter(expiresAfter);
      ordersCoupon.setValue(value);
      ordersCoupon.setChecked(checked);
      return ordersCoupon;
    }
  };

  static void writeToParcel(OrdersCoupon ordersCoupon, Parcel dest, int flags) {
    e.a(ordersCoupon.getCouponId(), dest, flags, d.a);
    e.a(ordersCoupon.getHostDiscountType(), dest, flags, d.a);
    d.x.a(ordersCoupon.getTitle(), dest, flags);
    d.x.a(ordersCoupon.getDescription(), dest, flags);
    d.x.a(ordersCoupon.getActiveDate(), dest, flags);
    d.x.a(ordersCoupon.getExpiresAfter(), dest, flags);
    e.a(ordersCoupon.getValue(), dest, flags, d.e);
    // This writes 1 for true and 0 for false, the pair the reader above expects.
    dest.writeInt(ordersCoupon.isChecked() ? 1 : 0);
  }
}
