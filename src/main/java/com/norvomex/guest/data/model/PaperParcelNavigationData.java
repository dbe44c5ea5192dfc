/*
 * Converts NavigationData to and from a Parcel as seven values in sequence: four nullable Double
 * coordinates and three Strings, with the start fields first, then the destination, then the city.
 * readFromParcel reads them in exactly the write order and passes them by position to the
 * seven-argument NavigationData constructor. Both methods and the constructor's parameter order
 * must therefore change together. CREATOR sends Android's unmarshalling calls to readFromParcel
 * and createArray.
 */
package com.norvomex.guest.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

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
    // The coordinates are boxed Doubles paired with DOUBLE_ADAPTER, and the read must pass the same second
    // argument as the write.
    Utils.writeNullable(src.getStartLat(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
            Utils.writeNullable(src.getStartLng(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getStartName(), dest, flags);
            Utils.writeNullable(src.getDesLat(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
            Utils.writeNullable(src.getDesLng(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDesName(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCityName(), dest, flags);
  }

  /**
   * Parcel values carry no names, so each read takes whatever the matching write produced.
   * Swapping the startLat and startLng reads here would quietly exchange the coordinates rather
   * than fail.
   */
  static NavigationData readFromParcel(Parcel source) {
    java.lang.Double startLat;
    startLat = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
    java.lang.Double startLng;
    startLng = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
    java.lang.String startName;
    startName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Double desLat;
    desLat = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
    java.lang.Double desLng;
    desLng = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
    java.lang.String desName;
    desName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String cityName;
    cityName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    // Arguments go in constructor order, not by field name. Because neighbouring parameters share
    // a type, a wrong order here would still compile.
    NavigationData target = new NavigationData(startLat, startLng, startName, desLat, desLng, desName,cityName);
    return target;
  }

  static NavigationData[] createArray(int size) {
    return new NavigationData[size];
  }
}
