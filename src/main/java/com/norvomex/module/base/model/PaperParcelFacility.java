/*
 * Reads and writes Facility objects to an Android Parcel through PaperParcel adapters.
 * writeToParcel stores title, valueType and options in that order, and FACILITY_CREATOR reads them
 * back in the same order and passes them to the Facility constructor.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.Utils;

final class PaperParcelFacility {
  /**
   * Element adapter for the options list. It is declared before SELECT_ITEM_LIST_ADAPTER because
   * that adapter captures it when the class initializes, and static fields initialize in text
   * order.
   */
  static final paperparcel.TypeAdapter<SelectItem> SELECT_ITEM_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<SelectItem>> SELECT_ITEM_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(SELECT_ITEM_ADAPTER);

  static final Parcelable.Creator<Facility> FACILITY_CREATOR = new Parcelable.Creator<Facility>() {
    @Override
    public Facility createFromParcel(Parcel parcel) {
      String title = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Integer valueType = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      List<SelectItem> options = Utils.readNullable(parcel, SELECT_ITEM_LIST_ADAPTER);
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

  /**
   * A Parcel carries no field names, so the write order title, valueType, options must match the
   * reads in createFromParcel.
   */
  static void writeToParcel(Facility facility, Parcel parcel, int flags) {
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(facility.getTitle(), parcel, flags);
    Utils.writeNullable(facility.getValueType(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(facility.getOptions(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
  }
}
