package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcel layout for BedType: name, icon, then the furniture list.
 */
final class PaperParcelBedType {
  /**
   * furnitureListAdapter wraps this element adapter. Static fields initialise in source order, so
   * this one must stay declared first or the list adapter would receive null.
   */
  static final paperparcel.a_2<Furniture> furnitureAdapter = new b_2<>(null);

  static final paperparcel.a_2<List<Furniture>> furnitureListAdapter = new a_2<>(furnitureAdapter);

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
    d.x.a(src.getName(), dest, flags);
            d.x.a(src.getIcon(), dest, flags);
            // The list goes through e.a with furnitureListAdapter, and the read must use the same
            // adapter.
            e.a(src.getFurnitures(), dest, flags, furnitureListAdapter);
  }

  static BedType readFromParcel(Parcel source) {
    java.lang.String name;
    name = d.x.a(source);
    java.lang.String icon;
    icon = d.x.a(source);
    java.util.List<com.norvomex.guest.data.network.model.Furniture> furnitures;
    furnitures = e.a(source, furnitureListAdapter);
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
