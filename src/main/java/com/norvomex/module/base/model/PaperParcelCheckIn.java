package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Four fields are written and read in the fixed order time, hour, latest, latest hour.
 */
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
    d.x.a(value.getCheckInTime(), parcel, flags);
    e.a(value.getCheckInTimeHour(), parcel, flags, d.a);
    d.x.a(value.getCheckInTimeLatest(), parcel, flags);
    e.a(value.getCheckInTimeLatestHour(), parcel, flags, d.a);
  }

  static CheckIn readCheckIn(Parcel parcel) {
    String checkInTime = d.x.a(parcel);
    Integer checkInTimeHour = e.a(parcel, d.a);
    String checkInTimeLatest = d.x.a(parcel);
    Integer checkInTimeLatestHour = e.a(parcel, d.a);
    // The constructor argument order must match the read order, because the two Strings and the
    // two Integers are easy to swap without any type error.
    CheckIn value = new CheckIn(checkInTime, checkInTimeHour, checkInTimeLatest, checkInTimeLatestHour);
    return value;
  }
}
