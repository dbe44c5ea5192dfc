package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;

/**
 * Parcel layout for DescInfo: title, description, value, icon. All four are strings, so reordering
 * one side raises no error and silently swaps values.
 */
final class PaperParcelDescInfo {
  static final Parcelable.Creator<DescInfo> CREATOR = new Parcelable.Creator<DescInfo>() {
    @Override
    public DescInfo createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public DescInfo[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(DescInfo src, Parcel dest, int flags) {
    d.x.a(src.getTitle(), dest, flags);
            d.x.a(src.getDescription(), dest, flags);
            d.x.a(src.getValue(), dest, flags);
            d.x.a(src.getIcon(), dest, flags);
  }

  static DescInfo readFromParcel(Parcel source) {
    java.lang.String title;
    title = d.x.a(source);
    java.lang.String description;
    description = d.x.a(source);
    java.lang.String value;
    value = d.x.a(source);
    java.lang.String icon;
    icon = d.x.a(source);
    DescInfo target = new DescInfo();
    target.setTitle(title);
    target.setDescription(description);
    target.setValue(value);
    target.setIcon(icon);
    return target;
  }

  static DescInfo[] createArray(int size) {
    return new DescInfo[size];
  }
}
