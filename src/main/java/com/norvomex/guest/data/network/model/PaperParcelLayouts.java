/*
 * Serializes Layouts as four nullable Integers in the order living rooms, bedrooms, kitchens,
 * bathrooms. It rebuilds the object through the four-argument constructor rather than through
 * setters.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelLayouts {
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<Layouts> CREATOR = new Parcelable.Creator<Layouts>() {
    @Override
    public Layouts[] newArray(int size) {
      return new Layouts[size];
    }

    @Override
    public Layouts createFromParcel(Parcel source) {
      Integer livingrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer bedrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer kitchens = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer bathrooms = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

      // Argument order must match the read order above; all four are Integer, so passing them in
      // another order still compiles and silently relabels the counts, e.g. 2 bedrooms and 1
      // kitchen would come back as 1 bedroom and 2 kitchens.
      return new Layouts(livingrooms, bedrooms, kitchens, bathrooms);
    }
  };

  static void writeToParcel(Layouts layouts, Parcel dest, int flags) {
    // Each count goes through writeNullable, so a missing count is still null after the round
    // trip.
    Utils.writeNullable(layouts.getLivingrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(layouts.getBedrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(layouts.getKitchens(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(layouts.getBathrooms(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
