package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

final class PaperParcelEarlyDiscount {

  static final Parcelable.Creator<EarlyDiscount> CREATOR = new Parcelable.Creator<EarlyDiscount>() {
    @Override
    public EarlyDiscount createFromParcel(Parcel source) {
      return PaperParcelEarlyDiscount.readEarlyDiscount(source);
    }

    @Override
    public EarlyDiscount[] newArray(int size) {
      return new EarlyDiscount[size];
    }
  };

  /**
   * A single field is written, and readEarlyDiscount reads it back.
   */
  static void writeToParcel(EarlyDiscount value, Parcel parcel, int flags) {
    e.a(value.getValue(), parcel, flags, d.a);
  }

  static EarlyDiscount readEarlyDiscount(Parcel parcel) {
    Integer value = e.a(parcel, d.a);
    // Built through the one-argument constructor rather than setters.
    EarlyDiscount value_ = new EarlyDiscount(value);
    return value_;
  }
}
