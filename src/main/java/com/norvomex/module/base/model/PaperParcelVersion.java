/*
 * Converts Version to and from a Parcel as a primitive int platform followed by four Strings. On
 * read, all five are passed by position to the five-argument constructor. CREATOR lets Android
 * rebuild Version objects through readFromParcel and createArray.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelVersion {
  static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
    @Override
    public Version createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public Version[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(Version src, Parcel dest, int flags) {
    // platform is a raw int with no null marker, so it always fills one int slot and is read back
    // with readInt before any of the Strings.
    dest.writeInt(src.getPlatform());
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getVersionCode(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getVersionName(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDownloadURL(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getVersionInfo(), dest, flags);
  }

  static Version readFromParcel(Parcel source) {
    int platform;
    platform = source.readInt();
    java.lang.String versionCode;
    versionCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String versionName;
    versionName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String downloadURL;
    downloadURL = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String versionInfo;
    versionInfo = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    // The four Strings share one type, so the constructor argument order here must follow the
    // write order exactly; swapping versionCode and versionName would still compile.
    Version target = new Version(platform, versionCode, versionName, downloadURL, versionInfo);
    return target;
  }

  static Version[] createArray(int size) {
    return new Version[size];
  }
}
