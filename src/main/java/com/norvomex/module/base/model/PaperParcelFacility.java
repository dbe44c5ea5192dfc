package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.e;

final class PaperParcelFacility {
  static final paperparcel.a_2<SelectItem> SELECT_ITEM_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<SelectItem>> SELECT_ITEM_LIST_ADAPTER =
      new paperparcel.a.a_2<>(SELECT_ITEM_ADAPTER);

  /**
   * Creator for Facility. A Parcel is a flat stream with no field names, so this must read exactly
   * what writeToParcel writes, in the same order.
   */
  static final Parcelable.Creator<Facility> FACILITY_CREATOR = new Parcelable.Creator<Facility>() {
    @Override
    public Facility createFromParcel(Parcel parcel) {
      // The read order (title, valueType, options) must match writeToParcel and the constructor
      // argument order. Any mismatch shifts every later read.
      String title = paperparcel.a.d.x.a(parcel);
      Integer valueType = e.a(parcel, paperparcel.a.d.a);
      List<SelectItem> options = e.a(parcel, SELECT_ITEM_LIST_ADAPTER);
      return new Facility(
          title, 
          valueType, 
          options
      );
    }

    @Override
    public Facility[] newArray(int size) {
      return new Facility[size];
    }
  };

  static void writeToParcel(Facility facility, Parcel parcel, int flags) {
    paperparcel.a.d.x.a(facility.getTitle(), parcel, flags);
    e.a(facility.getValueType(), parcel, flags, paperparcel.a.d.a);
    e.a(facility.getOptions(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
  }
}
