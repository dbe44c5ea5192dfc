package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * The layout is four integers in the order livingrooms, bedrooms, kitchens, bathrooms.
 */
final class PaperParcelLayouts {
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<Layouts> CREATOR = new Parcelable.Creator<Layouts>() {
    @Override
    public Layouts[] newArray(int size) {
      return new Layouts[size];
    }

    @Override
    public Layouts createFromParcel(Parcel source) {
      Integer livingrooms = e.a(source, d.a);
      Integer bedrooms = e.a(source, d.a);
      Integer kitchens = e.a(source, d.a);
      Integer bathrooms = e.a(source, d.a);

      // Constructor arguments follow the read order. All four share one type, so a mismatch swaps
      // room counts without any error.
      return new Layouts(livingrooms, bedrooms, kitchens, bathrooms);
    }
  };

  static void writeToParcel(Layouts layouts, Parcel dest, int flags) {
    e.a(layouts.getLivingrooms(), dest, flags, d.a);
    e.a(layouts.getBedrooms(), dest, flags, d.a);
    e.a(layouts.getKitchens(), dest, flags, d.a);
    e.a(layouts.getBathrooms(), dest, flags, d.a);
  }
}
