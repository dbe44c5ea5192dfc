package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

/**
 * Parcel layout: province, city, district. All three are strings, so a reorder on one side swaps
 * values silently rather than failing.
 */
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
    d.x.a(src.getProvince(), dest, flags);
            d.x.a(src.getCity(), dest, flags);
            d.x.a(src.getDistrict(), dest, flags);
  }

  static District readFromParcel(Parcel source) {
    java.lang.String province;
    province = d.x.a(source);
    java.lang.String city;
    city = d.x.a(source);
    java.lang.String district;
    district = d.x.a(source);
    // The argument order of the three-argument constructor must match the read order above.
    District target = new District(province, city, district);
    return target;
  }

  static District[] createArray(int size) {
    return new District[size];
  }
}
