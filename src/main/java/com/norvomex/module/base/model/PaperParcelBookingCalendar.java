/*
 * Serializes a BookingCalendar to a Parcel and back. writeToParcel and readBookingCalendar walk
 * ten fields in one fixed order. Boxed Integer and Long fields and the days list go through
 * writeNullable and readNullable, so null survives the round trip. year and month are plain ints.
 * CREATOR hands parcel reads to readBookingCalendar.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBookingCalendar {

  static final paperparcel.TypeAdapter<DayCalendar> dayCalendarConverter =
      new paperparcel.internal.ParcelableAdapter<>(null);

  /**
   * Each DayCalendar in the days list is encoded through dayCalendarConverter.
   */
  static final paperparcel.TypeAdapter<List<DayCalendar>> dayCalendarListConverter =
      new paperparcel.internal.ListAdapter<>(dayCalendarConverter);

  static final Parcelable.Creator<BookingCalendar> CREATOR = new Parcelable.Creator<BookingCalendar>() {
    @Override
    public BookingCalendar createFromParcel(Parcel source) {
      return PaperParcelBookingCalendar.readBookingCalendar(source);
    }

    @Override
    public BookingCalendar[] newArray(int size) {
      return new BookingCalendar[size];
    }
  };

  static void writeToParcel(BookingCalendar value, Parcel parcel, int flags) {
    // The nullable wrapper adds a null marker ahead of the value, and readNullable consumes it, so
    // bookingId may be null.
    Utils.writeNullable(value.getBookingId(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getToday(), parcel, flags);
    Utils.writeNullable(value.getClusterCount(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getNormalPrice(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getHolidayPrice(), parcel, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getDays(), parcel, flags, dayCalendarListConverter);
    // year and month are raw ints with no null marker, and they must stay last to match the read
    // side.
    parcel.writeInt(value.getYear());
    parcel.writeInt(value.getMonth());
  }

  /**
   * Reads must follow the exact write order. Swapping any two lines would shift every later field
   * onto the wrong bytes.
   */
  static BookingCalendar readBookingCalendar(Parcel parcel) {
    Integer bookingId = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    String name = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    String today = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    Integer clusterCount = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    Long normalPrice = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
    Long holidayPrice = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
    List<DayCalendar> days = Utils.readNullable(parcel, dayCalendarListConverter);
    int year = parcel.readInt();
    int month = parcel.readInt();
    // The object is created empty and then filled by setters, after all reads are done.
    BookingCalendar value = new BookingCalendar();
    value.setBookingId(bookingId);
    value.setName(name);
    value.setCoverPhoto(coverPhoto);
    value.setToday(today);
    value.setClusterCount(clusterCount);
    value.setNormalPrice(normalPrice);
    value.setHolidayPrice(holidayPrice);
    value.setDays(days);
    value.setYear(year);
    value.setMonth(month);
    return value;
  }
}
