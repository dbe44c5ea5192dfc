/*
 * Serializes an EarlyDiscount to a Parcel and back as a single nullable Integer value. CREATOR
 * forwards reads to readEarlyDiscount.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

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

  static void writeToParcel(EarlyDiscount value, Parcel parcel, int flags) {
    // writeNullable records whether the value is null before writing it.
    Utils.writeNullable(value.getValue(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
  }

  static EarlyDiscount readEarlyDiscount(Parcel parcel) {
    Integer value = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    // The object is rebuilt through its one-argument constructor from the value just read.
    EarlyDiscount value_ = new EarlyDiscount(value);
    return value_;
  }
}
