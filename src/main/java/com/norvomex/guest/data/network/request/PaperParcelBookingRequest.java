package com.norvomex.guest.data.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.module.base.model.CityCode;

import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;
import paperparcel.a_2;

/**
 * Parcel plumbing for BookingRequest. The reads in createFromParcel match the writes in
 * writeToParcel one for one, so a field that is moved, added or removed must change in both places
 * together.
 */
final class PaperParcelBookingRequest {

  /**
   * CityCode goes through its own CREATOR wrapped in b_2, so its bytes sit between city and
   * district in the stream.
   */
  static final a_2<CityCode> cityCodeAdapter
      = new b_2<CityCode>(CityCode.CREATOR);

  static final Parcelable.Creator<BookingRequest> CREATOR
      = new Parcelable.Creator<BookingRequest>() {
    @Override
    public BookingRequest createFromParcel(Parcel source) {

      Integer _hostId;
      _hostId = e.a(source, d.a);
      Integer _themeId;
      _themeId = e.a(source, d.a);
      Integer _instantBook;
      _instantBook = e.a(source, d.a);
      Integer _niceHost;
      _niceHost = e.a(source, d.a);
      String _roomType;
      _roomType = d.x.a(source);
      Integer _orderType;
      _orderType = e.a(source, d.a);
      Integer _bookmarked;
      _bookmarked = e.a(source, d.a);
      Integer _beautiful;
      _beautiful = e.a(source, d.a);
      Long _minPrice;
      _minPrice = e.a(source, d.e);
      Long _maxPrice;
      _maxPrice = e.a(source, d.e);
      Integer _personCapacity;
      _personCapacity = e.a(source, d.a);
      String _businessArea;
      _businessArea = d.x.a(source);
      String _propertyType;
      _propertyType = d.x.a(source);
      String _bedrooms;
      _bedrooms = d.x.a(source);
      String _tags;
      _tags = d.x.a(source);
      // Coordinates use d.c and prices use d.e. Each read must use the same adapter as its write,
      // or every later field shifts.
      Double _longitude;
      _longitude = e.a(source, d.c);
      Double _latitude;
      _latitude = e.a(source, d.c);
      Integer _distant;
      _distant = e.a(source, d.a);
      String _checkInDate;
      _checkInDate = d.x.a(source);
      String _checkOutDate;
      _checkOutDate = d.x.a(source);
      String _city;
      _city = d.x.a(source);
      CityCode _cityCode;
      _cityCode = cityCodeAdapter.a(source);
      String _district;
      _district = d.x.a(source);
      int _mode;
      // mode, pageNo and pageSize are plain ints read with readInt. Unlike the boxed fields they
      // carry no null marker, so they always come back as numbers.
      _mode = source.readInt();
      String _keyword;
      _keyword = d.x.a(source);
      int _pageNo;
      _pageNo = source.readInt();
      int _pageSize;
      _pageSize = source.readInt();

      BookingRequest bookingRequest = new BookingRequest();
      bookingRequest.setHostId(_hostId);
      bookingRequest.setThemeId(_themeId);
      bookingRequest.setInstantBook(_instantBook);
      bookingRequest.setNiceHost(_niceHost);
      bookingRequest.setRoomType(_roomType);
      bookingRequest.setOrderType(_orderType);
      bookingRequest.setBookmarked(_bookmarked);
      bookingRequest.setBeautiful(_beautiful);
      bookingRequest.setMinPrice(_minPrice);
      bookingRequest.setMaxPrice(_maxPrice);
      bookingRequest.setPersonCapacity(_personCapacity);
      bookingRequest.setBusinessArea(_businessArea);
      bookingRequest.setPropertyType(_propertyType);
      bookingRequest.setBedrooms(_bedrooms);
      bookingRequest.setTags(_tags);
      bookingRequest.setLongitude(_longitude);
      bookingRequest.setLatitude(_latitude);
      bookingRequest.setDistant(_distant);
      bookingRequest.setCheckInDate(_checkInDate);
      bookingRequest.setCheckOutDate(_checkOutDate);
      bookingRequest.setCity(_city);
      bookingRequest.setCityCode(_cityCode);
      bookingRequest.setDistrict(_district);
      bookingRequest.setMode(_mode);
      bookingRequest.setKeyword(_keyword);
      bookingRequest.setPageNo(_pageNo);
      bookingRequest.setPageSize(_pageSize);
      return bookingRequest;
    }

    @Override
    public BookingRequest[] newArray(int size) {
      return new BookingRequest[size];
    }
  };

  static void writeToParcel(BookingRequest value, Parcel dest, int flags) {
    e.a(value.getHostId(), dest, flags, d.a);
    e.a(value.getThemeId(), dest, flags, d.a);
    e.a(value.getInstantBook(), dest, flags, d.a);
    // niceHost, bookmarked and beautiful have getters named is..., but they are still written as
    // Integers with d.a and read back as Integers.
    e.a(value.isNiceHost(), dest, flags, d.a);
    d.x.a(value.getRoomType(), dest, flags);
    e.a(value.getOrderType(), dest, flags, d.a);
    e.a(value.isBookmarked(), dest, flags, d.a);
    e.a(value.isBeautiful(), dest, flags, d.a);
    e.a(value.getMinPrice(), dest, flags, d.e);
    e.a(value.getMaxPrice(), dest, flags, d.e);
    e.a(value.getPersonCapacity(), dest, flags, d.a);
    d.x.a(value.getBusinessArea(), dest, flags);
    d.x.a(value.getPropertyType(), dest, flags);
    d.x.a(value.getBedrooms(), dest, flags);
    d.x.a(value.getTags(), dest, flags);
    e.a(value.getLongitude(), dest, flags, d.c);
    e.a(value.getLatitude(), dest, flags, d.c);
    e.a(value.getDistant(), dest, flags, d.a);
    d.x.a(value.getCheckInDate(), dest, flags);
    d.x.a(value.getCheckOutDate(), dest, flags);
    d.x.a(value.getCity(), dest, flags);
    cityCodeAdapter.a(value.getCityCode(), dest, flags);
    d.x.a(value.getDistrict(), dest, flags);
    // These are raw ints with no null marker. Their positions must match the readInt calls in
    // createFromParcel.
    dest.writeInt(value.getMode());
    d.x.a(value.getKeyword(), dest, flags);
    dest.writeInt(value.getPageNo());
    dest.writeInt(value.getPageSize());
  }
}
