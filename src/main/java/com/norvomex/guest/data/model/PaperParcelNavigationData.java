package com.norvomex.guest.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcel layout for NavigationData: start lat, lng and name, then destination lat, lng and name,
 * then cityName. Swapping two fields on one side shifts every later value.
 */
final class PaperParcelNavigationData {
  static final Parcelable.Creator<NavigationData> CREATOR = new Parcelable.Creator<NavigationData>() {
    @Override
    public NavigationData createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public NavigationData[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(NavigationData src, Parcel dest, int flags) {
    // The coordinates are boxed Doubles paired with d.c, and the read must pass the same second
    // argument as the write.
    e.a(src.getStartLat(), dest, flags, d.c);
            e.a(src.getStartLng(), dest, flags, d.c);
            d.x.a(src.getStartName(), dest, flags);
            e.a(src.getDesLat(), dest, flags, d.c);
            e.a(src.getDesLng(), dest, flags, d.c);
            d.x.a(src.getDesName(), dest, flags);
            d.x.a(src.getCityName(), dest, flags);
  }

  static NavigationData readFromParcel(Parcel source) {
    java.lang.Double startLat;
    startLat = e.a(source, d.c);
    java.lang.Double startLng;
    startLng = e.a(source, d.c);
    java.lang.String startName;
    startName = d.x.a(source);
    java.lang.Double desLat;
    desLat = e.a(source, d.c);
    java.lang.Double desLng;
    desLng = e.a(source, d.c);
    java.lang.String desName;
    desName = d.x.a(source);
    java.lang.String cityName;
    cityName = d.x.a(source);
    // Constructor arguments follow the read order, with cityName last.
    NavigationData target = new NavigationData(startLat, startLng, startName, desLat, desLng, desName,cityName);
    return target;
  }

  static NavigationData[] createArray(int size) {
    return new NavigationData[size];
  }
}
