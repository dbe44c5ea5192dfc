package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcel layout for Facility is title, valueType, then options. createFromParcel must read in
 * exactly the order writeToParcel writes.
 */
final class PaperParcelFacility {
  static final paperparcel.a_2<ShowValueInfo> SHOW_VALUE_INFO_CONVERTER = new b_2<>(null);

  /**
   * This is built from the element converter above. It must stay declared after it, because static
   * fields initialise top to bottom.
   */
  static final paperparcel.a_2<List<ShowValueInfo>> SHOW_VALUE_INFO_LIST_CONVERTER = new a_2<>(SHOW_VALUE_INFO_CONVERTER);

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<Facility> CREATOR = new Parcelable.Creator<Facility>() {
    @Override
    public Facility[] newArray(int size) {
      // Parcelable.Creator requires this. It returns an array of the given size with every slot
      // null.
      return new Facility[size];
    }

    @Override
    public Facility createFromParcel(Parcel source) {
      String title = d.x.a(source);
      Integer valueType = e.a(source, d.a);
      List<ShowValueInfo> options = e.a(source, SHOW_VALUE_INFO_LIST_CONVERTER);

      Facility facility = new Facility();
      facility.setTitle(title);
      facility.setValueType(valueType);
      facility.setOptions(options);
      return facility;
    }
  };

  static void writeToParcel(Facility facility, Parcel dest, int flags) {
    d.x.a(facility.getTitle(), dest, flags);
    e.a(facility.getValueType(), dest, flags, d.a);
    e.a(facility.getOptions(), dest, flags, SHOW_VALUE_INFO_LIST_CONVERTER);
  }
}
