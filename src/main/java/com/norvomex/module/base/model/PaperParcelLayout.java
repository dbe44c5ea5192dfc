/*
 * Writes a Layout's four room counts to a Parcel and reads them back for the Layout constructor.
 * Each count is a nullable Integer, in the order living rooms, bedrooms, kitchens, bathrooms.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.Utils;

final class PaperParcelLayout {
  static final Parcelable.Creator<Layout> LAYOUT_CREATOR =
      new Parcelable.Creator<Layout>() {
    @Override
    public Layout createFromParcel(Parcel parcel) {
      // All four counts share one type, so an order mismatch goes unnoticed. For example, if the
      // writes put 1 living room then 2 bedrooms and the reads were swapped, the Layout would show
      // 2 living rooms and 1 bedroom.
      Integer livingrooms = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer bedrooms = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer kitchens = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer bathrooms = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      return new Layout(
          livingrooms, 
          bedrooms, 
          kitchens, 
          bathrooms
      );
    }

    @Override
    public Layout[] newArray(int size) {
      return new Layout[size];
    }
  };

  /**
   * A null count stays null after the round trip.
   */
  static void writeToParcel(Layout layout, Parcel parcel, int flags) {
    Utils.writeNullable(layout.getLivingrooms(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(layout.getBedrooms(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(layout.getKitchens(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(layout.getBathrooms(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
  }
}
