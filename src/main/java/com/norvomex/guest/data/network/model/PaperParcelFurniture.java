/*
 * Writes a Furniture as two strings followed by a nullable Integer, and CREATOR reads the same
 * three values back in the same order into a fresh Furniture via its setters.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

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
      String show = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // show and note are both strings read by the same adapter, so exchanging their order on only
      // one side raises no error and just swaps the two values.
      String note = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

      Furniture furniture = new Furniture();
      furniture.setShow(show);
      furniture.setNote(note);
      furniture.setValue(value);
      return furniture;
    }
  };

  static void writeToParcel(Furniture furniture, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(furniture.getShow(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(furniture.getNote(), dest, flags);
    // value goes through writeNullable so a null Integer survives the round trip; the reader must
    // use readNullable with the same adapter.
    Utils.writeNullable(furniture.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
