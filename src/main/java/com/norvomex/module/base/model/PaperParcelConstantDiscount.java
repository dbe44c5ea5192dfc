package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

final class PaperParcelConstantDiscount {

  static final Parcelable.Creator<ConstantDiscount> CREATOR = new Parcelable.Creator<ConstantDiscount>() {
    @Override
    public ConstantDiscount createFromParcel(Parcel source) {
      return PaperParcelConstantDiscount.readConstantDiscount(source);
    }

    @Override
    public ConstantDiscount[] newArray(int size) {
      return new ConstantDiscount[size];
    }
  };

  /**
   * All three fields are Integers with the same converter. Swapping their order compiles and runs
   * but silently exchanges days, value and editValue.
   */
  static void writeToParcel(ConstantDiscount value, Parcel parcel, int flags) {
    e.a(value.getDays(), parcel, flags, d.a);
    e.a(value.getValue(), parcel, flags, d.a);
    e.a(value.getEditValue(), parcel, flags, d.a);
  }

  static ConstantDiscount readConstantDiscount(Parcel parcel) {
    Integer days = e.a(parcel, d.a);
    Integer value = e.a(parcel, d.a);
    Integer editValue = e.a(parcel, d.a);
    ConstantDiscount value_ = new ConstantDiscount();
    value_.setDays(days);
    value_.setValue(value);
    value_.setEditValue(editValue);
    return value_;
  }
}
