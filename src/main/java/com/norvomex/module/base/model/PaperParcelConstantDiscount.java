/*
 * Serializes a ConstantDiscount to a Parcel and back as three nullable Integers: days, value and
 * editValue. writeToParcel and readConstantDiscount keep the same order. CREATOR forwards reads to
 * readConstantDiscount.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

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

  static void writeToParcel(ConstantDiscount value, Parcel parcel, int flags) {
    // Every field goes through writeNullable, so any of the three can be null and still read back
    // as null.
    Utils.writeNullable(value.getDays(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getValue(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getEditValue(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
  }

  static ConstantDiscount readConstantDiscount(Parcel parcel) {
    Integer days = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    Integer value = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    Integer editValue = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    // It is named value_ because value already holds the second Integer read; setters fill it
    // after all reads.
    ConstantDiscount value_ = new ConstantDiscount();
    value_.setDays(days);
    value_.setValue(value);
    value_.setEditValue(editValue);
    return value_;
  }
}
