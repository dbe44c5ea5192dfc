/*
 * Converts a Facility to and from an Android Parcel. writeToParcel appends title, valueType and
 * options in that order, and CREATOR.createFromParcel reads the same three values back in the same
 * order, then fills a new Facility through its setters. The two static adapters are shared by both
 * directions, so the ShowValueInfo list is encoded and decoded by the same converter on each side.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelFacility {
  /**
   * Adapter for a single ShowValueInfo; it is used only as the element converter of the list
   * adapter below.
   */
  static final paperparcel.TypeAdapter<ShowValueInfo> SHOW_VALUE_INFO_CONVERTER = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<ShowValueInfo>> SHOW_VALUE_INFO_LIST_CONVERTER = new ListAdapter<>(SHOW_VALUE_INFO_CONVERTER);

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<Facility> CREATOR = new Parcelable.Creator<Facility>() {
    @Override
    public Facility[] newArray(int size) {
      return new Facility[size];
    }

    @Override
    public Facility createFromParcel(Parcel source) {
      // The string adapter is called directly rather than through readNullable, matching
      // writeToParcel, so each read consumes exactly what the matching write produced.
      String title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer valueType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      List<ShowValueInfo> options = Utils.readNullable(source, SHOW_VALUE_INFO_LIST_CONVERTER);

      Facility facility = new Facility();
      facility.setTitle(title);
      facility.setValueType(valueType);
      facility.setOptions(options);
      return facility;
    }
  };

  static void writeToParcel(Facility facility, Parcel dest, int flags) {
    // The order of these writes is the wire format; swapping two of them without swapping the
    // reads in createFromParcel misaligns every later field.
    StaticAdapters.STRING_ADAPTER.writeToParcel(facility.getTitle(), dest, flags);
    Utils.writeNullable(facility.getValueType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(facility.getOptions(), dest, flags, SHOW_VALUE_INFO_LIST_CONVERTER);
  }
}
