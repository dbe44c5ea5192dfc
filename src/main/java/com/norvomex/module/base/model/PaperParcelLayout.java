package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.e;

final class PaperParcelLayout {
  static final Parcelable.Creator<Layout> LAYOUT_CREATOR =
      new Parcelable.Creator<Layout>() {
    @Override
    public Layout createFromParcel(Parcel parcel) {
      // Four Integers are read in the order livingrooms, bedrooms, kitchens, bathrooms. This
      // matches writeToParcel and the constructor. Same-typed swaps would silently mix up the room
      // counts.
      Integer livingrooms = e.a(parcel, paperparcel.a.d.a);
      Integer bedrooms = e.a(parcel, paperparcel.a.d.a);
      Integer kitchens = e.a(parcel, paperparcel.a.d.a);
      Integer bathrooms = e.a(parcel, paperparcel.a.d.a);
      return new Layout(
          livingrooms, 
          bedrooms, 
          kitchens, 
          bathrooms
      );
    }

    @Override
    public Layout[] newArray(int size) {
      return new Layout[size];
    }
  };

  static void writeToParcel(Layout layout, Parcel parcel, int flags) {
    e.a(layout.getLivingrooms(), parcel, flags, paperparcel.a.d.a);
    e.a(layout.getBedrooms(), parcel, flags, paperparcel.a.d.a);
    e.a(layout.getKitchens(), parcel, flags, paperparcel.a.d.a);
    e.a(layout.getBathrooms(), parcel, flags, paperparcel.a.d.a);
  }
}
