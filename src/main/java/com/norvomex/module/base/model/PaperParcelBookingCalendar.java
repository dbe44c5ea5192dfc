package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * The Parcel stores values by position only. Every write here needs a read at the same position.
 * Inserting, dropping or swapping one field shifts every later read.
 */
final class PaperParcelBookingCalendar {

  static final paperparcel.a_2<DayCalendar> dayCalendarConverter =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<DayCalendar>> dayCalendarListConverter =
      new paperparcel.a.a_2<>(dayCalendarConverter);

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
    // The Integer fields share one converter and the Long prices share another. Their read calls
    // must use the same converter as the matching write.
    e.a(value.getBookingId(), parcel, flags, d.a);
    d.x.a(value.getName(), parcel, flags);
    d.x.a(value.getCoverPhoto(), parcel, flags);
    d.x.a(value.getToday(), parcel, flags);
    e.a(value.getClusterCount(), parcel, flags, d.a);
    e.a(value.getNormalPrice(), parcel, flags, d.e);
    e.a(value.getHolidayPrice(), parcel, flags, d.e);
    e.a(value.getDays(), parcel, flags, dayCalendarListConverter);
    // year and month are primitive ints written directly, so they are read back with readInt at
    // the same two positions, after days.
    parcel.writeInt(value.getYear());
    parcel.writeInt(value.getMonth());
  }

  static BookingCalendar readBookingCalendar(Parcel parcel) {
    Integer bookingId = e.a(parcel, d.a);
    String name = d.x.a(parcel);
    String coverPhoto = d.x.a(parcel);
    String today = d.x.a(parcel);
    Integer clusterCount = e.a(parcel, d.a);
    Long normalPrice = e.a(parcel, d.e);
    Long holidayPrice = e.a(parcel, d.e);
    List<DayCalendar> days = e.a(parcel, dayCalendarListConverter);
    int year = parcel.readInt();
    int month = parcel.readInt();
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
