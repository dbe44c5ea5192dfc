package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Layout is show, note, value. show and note are read the same way, so swapping their order on one
 * side would not fail; the two would silently exchange.
 */
final class PaperParcelFurniture {
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<Furniture> CREATOR = new Parcelable.Creator<Furniture>() {
    @Override
    public Furniture[] newArray(int size) {
      return new Furniture[size];
    }

    @Override
    public Furniture createFromParcel(Parcel source) {
      String show = d.x.a(source);
      String note = d.x.a(source);
      Integer value = e.a(source, d.a);

      Furniture furniture = new Furniture();
      furniture.setShow(show);
      furniture.setNote(note);
      furniture.setValue(value);
      return furniture;
    }
  };

  static void writeToParcel(Furniture furniture, Parcel dest, int flags) {
    d.x.a(furniture.getShow(), dest, flags);
    d.x.a(furniture.getNote(), dest, flags);
    e.a(furniture.getValue(), dest, flags, d.a);
  }
}
