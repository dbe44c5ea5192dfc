package com.norvomex.guest.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

/**
 * Parcel layout for Version: platform, versionCode, versionName, downloadURL, versionInfo. The
 * reads mirror the writes one for one.
 */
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
    // platform is a primitive int written directly, while versionCode is a String, so changing
    // either type means changing both methods.
    dest.writeInt(src.getPlatform());
            d.x.a(src.getVersionCode(), dest, flags);
            d.x.a(src.getVersionName(), dest, flags);
            d.x.a(src.getDownloadURL(), dest, flags);
            d.x.a(src.getVersionInfo(), dest, flags);
  }

  static Version readFromParcel(Parcel source) {
    int platform;
    platform = source.readInt();
    java.lang.String versionCode;
    versionCode = d.x.a(source);
    java.lang.String versionName;
    versionName = d.x.a(source);
    java.lang.String downloadURL;
    downloadURL = d.x.a(source);
    java.lang.String versionInfo;
    versionInfo = d.x.a(source);
    Version target = new Version(platform, versionCode, versionName, downloadURL, versionInfo);
    return target;
  }

  static Version[] createArray(int size) {
    return new Version[size];
  }
}
