/*
 * Stores a DescInfo as four Strings (title, description, value and icon) and rebuilds it with the
 * no-arg constructor and setters in the same order. Each read must match its write position by
 * position.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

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
    StaticAdapters.STRING_ADAPTER.writeToParcel(src.getTitle(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDescription(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getValue(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getIcon(), dest, flags);
  }

  /**
   * All four values are Strings, so nothing catches a swapped read. Exchanging the value and icon
   * reads would produce an item whose icon holds the value text.
   */
  static DescInfo readFromParcel(Parcel source) {
    java.lang.String title;
    title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String description;
    description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String value;
    value = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String icon;
    icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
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
