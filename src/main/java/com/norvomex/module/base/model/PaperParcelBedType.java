package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcels carry no field names, so readBedType must read name then furnitures, in the same order
 * writeToParcel writes them.
 */
final class PaperParcelBedType {

  static final paperparcel.a_2<SelectItem> selectItemConverter = new paperparcel.a.b_2<>(null);

  /**
   * The list converter wraps the element converter, so each furniture item goes through
   * selectItemConverter.
   */
  static final paperparcel.a_2<List<SelectItem>> selectItemListConverter =
      new paperparcel.a.a_2<>(selectItemConverter);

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
    d.x.a(value.getName(), parcel, flags);
    e.a(value.getFurnitures(), parcel, flags, selectItemListConverter);
  }

  static BedType readBedType(Parcel parcel) {
    String name = d.x.a(parcel);
    List<SelectItem> furnitures = e.a(parcel, selectItemListConverter);
    // BedType is built with its no-arg constructor and then filled through setters.
    BedType value = new BedType();
    value.setName(name);
    value.setFurnitures(furnitures);
    return value;
  }
}
