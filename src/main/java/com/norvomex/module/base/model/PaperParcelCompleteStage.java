/*
 * Serializes a CompleteStage to a Parcel and back as a show string, a nullable Integer value and a
 * title string. writeToParcel and readCompleteStage share this order, and CREATOR forwards reads
 * to readCompleteStage.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelCompleteStage {

  static final Parcelable.Creator<CompleteStage> CREATOR = new Parcelable.Creator<CompleteStage>() {
    @Override
    public CompleteStage createFromParcel(Parcel source) {
      return PaperParcelCompleteStage.readCompleteStage(source);
    }

    @Override
    public CompleteStage[] newArray(int size) {
      return new CompleteStage[size];
    }
  };

  static void writeToParcel(CompleteStage value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), parcel, flags);
    // The Integer goes through writeNullable, so a null value is preserved.
    Utils.writeNullable(value.getValue(), parcel, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), parcel, flags);
  }

  static CompleteStage readCompleteStage(Parcel parcel) {
    String show = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    Integer value = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
    String title = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
    // The name value_ avoids a clash with the local value that holds the read Integer; the object
    // is filled by setters.
    CompleteStage value_ = new CompleteStage();
    value_.setShow(show);
    value_.setValue(value);
    value_.setTitle(title);
    return value_;
  }
}
