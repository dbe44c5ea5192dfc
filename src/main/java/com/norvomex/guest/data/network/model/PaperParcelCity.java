package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

/**
 * Parcel layout: province, city, district. This is the same three strings in the same order as
 * District, though City is built through setters instead of a constructor.
 */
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
    d.x.a(src.getProvince(), dest, flags);
            d.x.a(src.getCity(), dest, flags);
            d.x.a(src.getDistrict(), dest, flags);
  }

  static City readFromParcel(Parcel source) {
    java.lang.String province;
    province = d.x.a(source);
    java.lang.String city;
    city = d.x.a(source);
    java.lang.String district;
    district = d.x.a(source);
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
