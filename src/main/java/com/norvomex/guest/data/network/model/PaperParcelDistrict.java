/*
 * Parcels a District as province, city and district Strings. Unlike City, readFromParcel builds it
 * through a three-argument constructor rather than setters.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelDistrict {
  static final Parcelable.Creator<District> CREATOR = new Parcelable.Creator<District>() {
    @Override
    public District createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public District[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(District src, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(src.getProvince(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCity(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDistrict(), dest, flags);
  }

  static District readFromParcel(Parcel source) {
    java.lang.String province;
    province = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String city;
    city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String district;
    district = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    // Arguments follow the write order. Because all three are Strings, swapping two of them here
    // would still compile and would quietly mislabel the parts of the location.
    District target = new District(province, city, district);
    return target;
  }

  static District[] createArray(int size) {
    return new District[size];
  }
}
