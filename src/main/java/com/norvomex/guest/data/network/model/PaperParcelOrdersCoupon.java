/*
 * Moves an OrdersCoupon through a Parcel. writeToParcel writes two nullable Integers, four
 * strings, a nullable Long and a boolean. CREATOR reads the same eight values in the same order
 * and applies them to a new OrdersCoupon via setters.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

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
      Integer couponId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer hostDiscountType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String activeDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String expiresAfter = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // value must use LONG_ADAPTER on both sides; otherwise the trailing int for checked is read
      // from the wrong bytes.
      Long value = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      // The boolean is read as a plain int with no null marker, and only exactly 1 gives true: 1
      // reads back true, while 0, or any other int such as 2, reads back false.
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
    Utils.writeNullable(ordersCoupon.getCouponId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(ordersCoupon.getHostDiscountType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(ordersCoupon.getTitle(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(ordersCoupon.getDescription(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(ordersCoupon.getActiveDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(ordersCoupon.getExpiresAfter(), dest, flags);
    Utils.writeNullable(ordersCoupon.getValue(), dest, flags, StaticAdapters.LONG_ADAPTER);
    // Writes 1 for true and 0 for false, the counterpart of the == 1 test in createFromParcel;
    // reader and writer each handle exactly one int for this field.
    dest.writeInt(ordersCoupon.isChecked() ? 1 : 0);
  }
}
