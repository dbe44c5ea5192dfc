/*
 * Serializes a DayCalendar to a Parcel and back as twelve fields in fixed order: strings, nullable
 * Integers and plain ints. writeToParcel and readDayCalendar must list them identically. CREATOR
 * forwards reads to readDayCalendar, and the days list in PaperParcelBookingCalendar is read and
 * written through it.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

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

  static void writeToParcel(DayCalendar value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDay(), parcel, flags);
    // price and left are nullable Integers, each preceded by a null marker.
    Utils.writeNullable(value.getPrice(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getLeft(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUserIcon(), parcel, flags);
    // reservationId is a plain int written raw, so it has no null marker, unlike its neighbours.
    parcel.writeInt(value.getReservationId());
    Utils.writeNullable(value.getReservationType(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDayName(), parcel, flags);
    Utils.writeNullable(value.getDateType(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    // The last four ints, year, month, dayInMonth and bgLocation, are written raw in this order
    // and read back in the same order.
    parcel.writeInt(value.getYear());
    parcel.writeInt(value.getMonth());
    parcel.writeInt(value.getDayInMonth());
    parcel.writeInt(value.getBgLocation());
  }

  static DayCalendar readDayCalendar(Parcel parcel) {
    String day = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    Integer price = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    Integer left = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    String userIcon = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    int reservationId = parcel.readInt();
    Integer reservationType = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    String dayName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    Integer dateType = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    int year = parcel.readInt();
    int month = parcel.readInt();
    int dayInMonth = parcel.readInt();
    int bgLocation = parcel.readInt();
    // The twelve constructor arguments follow the read order, so the DayCalendar constructor must
    // keep this parameter sequence.
    DayCalendar value = new DayCalendar(day, price, left, userIcon, reservationId, reservationType, dayName, dateType, year, month, dayInMonth, bgLocation);
    return value;
  }
}
