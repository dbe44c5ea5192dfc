package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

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

  /**
   * Written in the order show, value, title. readCompleteStage must read in that order.
   */
  static void writeToParcel(CompleteStage value, Parcel parcel, int flags) {
    d.x.a(value.getShow(), parcel, flags);
    e.a(value.getValue(), parcel, flags, d.a);
    d.x.a(value.getTitle(), parcel, flags);
  }

  static CompleteStage readCompleteStage(Parcel parcel) {
    String show = d.x.a(parcel);
    Integer value = e.a(parcel, d.a);
    String title = d.x.a(parcel);
    // value_ avoids clashing with the local value read from the parcel.
    CompleteStage value_ = new CompleteStage();
    value_.setShow(show);
    value_.setValue(value);
    value_.setTitle(title);
    return value_;
  }
}
