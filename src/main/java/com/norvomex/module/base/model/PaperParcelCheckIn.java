/*
 * Serializes a CheckIn to a Parcel and back as four fields: two strings and two nullable Integers.
 * writeToParcel and readCheckIn use the same field order, and CREATOR forwards reads to
 * readCheckIn. Unlike the setter-based readers, this one rebuilds the object through its
 * four-argument constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelCheckIn {

  static final Parcelable.Creator<CheckIn> CREATOR = new Parcelable.Creator<CheckIn>() {
    @Override
    public CheckIn createFromParcel(Parcel source) {
      return PaperParcelCheckIn.readCheckIn(source);
    }

    @Override
    public CheckIn[] newArray(int size) {
      return new CheckIn[size];
    }
  };

  static void writeToParcel(CheckIn value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTime(), parcel, flags);
    // The hour values are nullable Integers, so they go through writeNullable with a null marker.
    Utils.writeNullable(value.getCheckInTimeHour(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInTimeLatest(), parcel, flags);
    Utils.writeNullable(value.getCheckInTimeLatestHour(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
  }

  static CheckIn readCheckIn(Parcel parcel) {
    String checkInTime = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    Integer checkInTimeHour = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    String checkInTimeLatest = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    Integer checkInTimeLatestHour = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    // The constructor arguments follow the read order, so the CheckIn constructor must keep this
    // parameter order.
    CheckIn value = new CheckIn(checkInTime, checkInTimeHour, checkInTimeLatest, checkInTimeLatestHour);
    return value;
  }
}
