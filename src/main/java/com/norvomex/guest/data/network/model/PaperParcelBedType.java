/*
 * Writes a BedType as a name, an icon and a nullable list of Furniture, and reads them back in
 * that order into a new BedType through setters. The static adapters are built once, when the
 * class is initialised. furnitureAdapter encodes a single Furniture, and furnitureListAdapter
 * wraps it to encode the whole list, so each list element is parceled in whatever way
 * furnitureAdapter defines.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBedType {
  /**
   * Every furnitures read and write goes through this adapter via furnitureListAdapter, which
   * holds it, so changing it changes how each list element is parceled.
   */
  static final paperparcel.TypeAdapter<Furniture> furnitureAdapter = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<Furniture>> furnitureListAdapter = new ListAdapter<>(furnitureAdapter);

  static final Parcelable.Creator<BedType> CREATOR = new Parcelable.Creator<BedType>() {
    @Override
    public BedType createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public BedType[] newArray(int size) {
      return createArray(size);
    }
  };

  static void writeToParcel(BedType src, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(src.getName(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getIcon(), dest, flags);
            // The list goes through Utils.writeNullable with furnitureListAdapter, and the read must use the same
            // adapter.
            Utils.writeNullable(src.getFurnitures(), dest, flags, furnitureListAdapter);
  }

  static BedType readFromParcel(Parcel source) {
    java.lang.String name;
    name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String icon;
    icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.util.List<com.norvomex.guest.data.network.model.Furniture> furnitures;
    furnitures = Utils.readNullable(source, furnitureListAdapter);
    BedType target = new BedType();
    target.setName(name);
    target.setIcon(icon);
    target.setFurnitures(furnitures);
    return target;
  }

  static BedType[] createArray(int size) {
    return new BedType[size];
  }
}
