/*
 * Converts a BookingRequest search query to a Parcel and back. writeToParcel writes its 27 fields
 * in one fixed order. CREATOR.createFromParcel reads them in that same order into locals, then
 * builds a new BookingRequest through its setters. The stream is purely positional with no field
 * tags, so any insertion, removal or reorder must be made on both sides at once. Nullable numbers
 * use Utils.writeNullable/readNullable with a matching StaticAdapters adapter, strings use
 * STRING_ADAPTER, the CityCode uses cityCodeAdapter, and mode, pageNo and pageSize are bare ints.
 */
package com.norvomex.guest.data.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.module.base.model.CityCode;

import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;
import paperparcel.TypeAdapter;

/**
 * Static-only helper for BookingRequest with no per-instance state: the shared CityCode adapter,
 * the creator and the writer.
 */
final class PaperParcelBookingRequest {

  /**
   * CityCode goes through its own CREATOR wrapped in ParcelableAdapter, so its bytes sit between city and
   * district in the stream.
   */
  static final TypeAdapter<CityCode> cityCodeAdapter
      = new ParcelableAdapter<CityCode>(CityCode.CREATOR);

  /**
   * Each of the 27 values is read into a local first, then all are applied to a fresh instance in
   * the same order the writer used.
   */
  static final Parcelable.Creator<BookingRequest> CREATOR
      = new Parcelable.Creator<BookingRequest>() {
    @Override
    public BookingRequest createFromParcel(Parcel source) {

      Integer _hostId;
      // Integer fields use readNullable, so a null written by writeNullable on the other side
      // reads back as null.
      _hostId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer _themeId;
      _themeId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer _instantBook;
      _instantBook = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer _niceHost;
      _niceHost = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String _roomType;
      // Strings use STRING_ADAPTER directly without readNullable, so null strings depend on that
      // adapter's own handling.
      _roomType = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer _orderType;
      _orderType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer _bookmarked;
      _bookmarked = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer _beautiful;
      _beautiful = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Long _minPrice;
      _minPrice = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long _maxPrice;
      _maxPrice = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Integer _personCapacity;
      _personCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String _businessArea;
      _businessArea = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String _propertyType;
      _propertyType = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String _bedrooms;
      _bedrooms = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String _tags;
      _tags = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // Coordinates use DOUBLE_ADAPTER and prices use LONG_ADAPTER. Each read must use the same adapter as its write,
      // or every later field shifts.
      Double _longitude;
      _longitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double _latitude;
      _latitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Integer _distant;
      _distant = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String _checkInDate;
      _checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String _checkOutDate;
      _checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String _city;
      _city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      CityCode _cityCode;
      // Read straight through cityCodeAdapter without readNullable, matching the bare
      // cityCodeAdapter.writeToParcel call on the write side.
      _cityCode = cityCodeAdapter.readFromParcel(source);
      String _district;
      _district = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      int _mode;
      // mode, pageNo and pageSize carry no null marker: each readInt here matches one
      // dest.writeInt at the end of writeToParcel.
      _mode = source.readInt();
      String _keyword;
      _keyword = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      int _pageNo;
      _pageNo = source.readInt();
      int _pageSize;
      _pageSize = source.readInt();

      // Built with the no-argument constructor and filled by setters, so BookingRequest must keep
      // both reachable from this package.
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
      // Required by Parcelable.Creator. The returned array holds only nulls until the caller fills
      // it.
      return new BookingRequest[size];
    }
  };

  /**
   * Mirror of createFromParcel: each call writes one field at the position that method reads it,
   * and flags is passed unchanged to every adapter.
   */
  static void writeToParcel(BookingRequest value, Parcel dest, int flags) {
    Utils.writeNullable(value.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getThemeId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getInstantBook(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    // niceHost, bookmarked and beautiful have getters named is..., but they are still written as
    // Integers with INTEGER_ADAPTER and read back as Integers.
    Utils.writeNullable(value.isNiceHost(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRoomType(), dest, flags);
    Utils.writeNullable(value.getOrderType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.isBookmarked(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.isBeautiful(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(value.getMinPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getMaxPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBusinessArea(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPropertyType(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBedrooms(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTags(), dest, flags);
    Utils.writeNullable(value.getLongitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(value.getLatitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(value.getDistant(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
    // Uses the same static cityCodeAdapter instance as the read side, so both ends follow
    // CityCode.CREATOR's format.
    cityCodeAdapter.writeToParcel(value.getCityCode(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDistrict(), dest, flags);
    dest.writeInt(value.getMode());
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getKeyword(), dest, flags);
    dest.writeInt(value.getPageNo());
    dest.writeInt(value.getPageSize());
  }
}
