/*
 * Copies a Themes value to and from an Android Parcel. It writes an id, three strings and a price,
 * and reads them back in the same order into a new Themes through its setters. Story's themes list
 * adapter reaches this format through ParcelableAdapter.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelThemes {
  static final Parcelable.Creator<Themes> themesCreator = new Parcelable.Creator<Themes>() {
    @Override
    public Themes createFromParcel(Parcel in) {
      Integer themeId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String name = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String description = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      // Price is a nullable Long read after the three strings. A theme written with no price comes
      // back with a null price, not zero.
      Long price = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);

      Themes themes = new Themes();
      themes.setThemeId(themeId);
      themes.setCoverPhoto(coverPhoto);
      themes.setName(name);
      themes.setDescription(description);
      themes.setPrice(price);
      return themes;
    }

    @Override
    public Themes[] newArray(int size) {
      return new Themes[size];
    }
  };

  /**
   * The order here must match createFromParcel exactly: themeId, coverPhoto, name, description,
   * then price. Inserting a field on one side only would misalign every read that follows it.
   */
  static void writeToParcel(Themes value, Parcel dest, int flags) {
    Utils.writeNullable(value.getThemeId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDescription(), dest, flags);
    Utils.writeNullable(value.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }
}
