/*
 * Writes a City as three Strings (province, city, district) and reads them back in that order into
 * a new City through setters. CREATOR hands Android's unmarshalling calls to these methods.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelCity {
  static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
    @Override
    public City createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public City[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(City src, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(src.getProvince(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCity(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDistrict(), dest, flags);
  }

  /**
   * All three fields use STRING_ADAPTER, so a reordered read would not fail; it would simply put
   * the province value into city, and so on.
   */
  static City readFromParcel(Parcel source) {
    java.lang.String province;
    province = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String city;
    city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String district;
    district = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    City target = new City();
    target.setProvince(province);
    target.setCity(city);
    target.setDistrict(district);
    return target;
  }

  static City[] createArray(int size) {
    return new City[size];
  }
}
