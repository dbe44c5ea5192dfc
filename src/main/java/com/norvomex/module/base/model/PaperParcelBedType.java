/*
 * Serializes a BedType to an Android Parcel and rebuilds it, as a name plus a nullable list of
 * SelectItem. writeToParcel and readBedType must handle the fields in the same order. CREATOR
 * forwards parcel reads to readBedType, and the list adapter wraps the element adapter.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBedType {

  static final paperparcel.TypeAdapter<SelectItem> selectItemConverter = new paperparcel.internal.ParcelableAdapter<>(null);

  /**
   * The list adapter runs each element through selectItemConverter.
   */
  static final paperparcel.TypeAdapter<List<SelectItem>> selectItemListConverter =
      new paperparcel.internal.ListAdapter<>(selectItemConverter);

  static final Parcelable.Creator<BedType> CREATOR = new Parcelable.Creator<BedType>() {
    @Override
    public BedType createFromParcel(Parcel source) {
      return PaperParcelBedType.readBedType(source);
    }

    @Override
    public BedType[] newArray(int size) {
      return new BedType[size];
    }
  };

  static void writeToParcel(BedType value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), parcel, flags);
    // writeNullable lets a null furnitures list pass through the parcel and come back as null.
    Utils.writeNullable(value.getFurnitures(), parcel, flags, selectItemListConverter);
  }

  static BedType readBedType(Parcel parcel) {
    String name = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    List<SelectItem> furnitures = Utils.readNullable(parcel, selectItemListConverter);
    // The object is built with its no-argument constructor and filled by setters only after every
    // field has been read.
    BedType value = new BedType();
    value.setName(name);
    value.setFurnitures(furnitures);
    return value;
  }
}
