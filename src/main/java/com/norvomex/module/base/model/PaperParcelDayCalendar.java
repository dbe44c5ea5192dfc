package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

final class PaperParcelDayCalendar {

  static final Parcelable.Creator<DayCalendar> CREATOR = new Parcelable.Creator<DayCalendar>() {
    @Override
    public DayCalendar createFromParcel(Parcel source) {
      return PaperParcelDayCalendar.readDayCalendar(source);
    }

    @Override
    public DayCalendar[] newArray(int size) {
      return new DayCalendar[size];
    }
  };

  /**
   * Twelve fields are written by position. reservationId, year, month, dayInMonth and bgLocation
   * are primitive ints, and the others go through helpers.
   */
  static void writeToParcel(DayCalendar value, Parcel parcel, int flags) {
    d.x.a(value.getDay(), parcel, flags);
    e.a(value.getPrice(), parcel, flags, d.a);
    e.a(value.getLeft(), parcel, flags, d.a);
    d.x.a(value.getUserIcon(), parcel, flags);
    parcel.writeInt(value.getReservationId());
    e.a(value.getReservationType(), parcel, flags, d.a);
    d.x.a(value.getDayName(), parcel, flags);
    e.a(value.getDateType(), parcel, flags, d.a);
    parcel.writeInt(value.getYear());
    parcel.writeInt(value.getMonth());
    parcel.writeInt(value.getDayInMonth());
    parcel.writeInt(value.getBgLocation());
  }

  /**
   * Reads must follow exactly the write order above, with readInt at the same positions as
   * writeInt.
   */
  static DayCalendar readDayCalendar(Parcel parcel) {
    String day = d.x.a(parcel);
    Integer price = e.a(parcel, d.a);
    Integer left = e.a(parcel, d.a);
    String userIcon = d.x.a(parcel);
    int reservationId = parcel.readInt();
    Integer reservationType = e.a(parcel, d.a);
    String dayName = d.x.a(parcel);
    Integer dateType = e.a(parcel, d.a);
    int year = parcel.readInt();
    int month = parcel.readInt();
    int dayInMonth = parcel.readInt();
    int bgLocation = parcel.readInt();
    // The constructor arguments follow the read order. Several are adjacent ints or Integers, so a
    // reordering would go unnoticed by the compiler.
    DayCalendar value = new DayCalendar(day, price, left, userIcon, reservationId, reservationType, dayName, dateType, year, month, dayInMonth, bgLocation);
    return value;
  }
}
