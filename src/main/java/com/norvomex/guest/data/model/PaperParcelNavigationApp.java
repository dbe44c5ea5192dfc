/*
 * Converts NavigationApp to and from an Android Parcel. writeToParcel writes four values in a
 * fixed order, and readFromParcel reads them back in that same order and passes them to the
 * NavigationApp constructor. CREATOR is what Android calls to rebuild instances, and it hands the
 * work to readFromParcel and createArray.
 */
package com.norvomex.guest.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelNavigationApp {
  static final Parcelable.Creator<NavigationApp> CREATOR = new Parcelable.Creator<NavigationApp>() {
    @Override
    public NavigationApp createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public NavigationApp[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(NavigationApp src, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(src.getName(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getPkg(), dest, flags);
            // The boolean is stored as an int. readFromParcel treats only 1 as true, so true goes
            // to 1 and back to true, and false goes to 0 and back to false.
            dest.writeInt(src.getInstalled() ? 1 : 0);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getNavigationUri(), dest, flags);
  }

  static NavigationApp readFromParcel(Parcel source) {
    java.lang.String name;
    name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String pkg;
    pkg = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    boolean installed;
    installed = source.readInt() == 1;
    java.lang.String navigationUri;
    navigationUri = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    NavigationApp target = new NavigationApp(name, pkg, installed, navigationUri);
    return target;
  }

  static NavigationApp[] createArray(int size) {
    return new NavigationApp[size];
  }
}
