/*
 * Moves a HouseFields object through an Android Parcel. writeToParcel writes its seven values in a
 * fixed order, and HOUSE_FIELDS_CREATOR reads them back in that order and passes them to the
 * HouseFields constructor. Every value is written with Utils.writeNullable, so each one may be
 * null. The two ArrayList fields travel through Java serialization, while the Parcelable lists use
 * a ListAdapter over an element adapter.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import paperparcel.internal.Utils;

final class PaperParcelHouseFields {
  /**
   * ArrayList fields use SerializableAdapter, so the whole list goes through Java serialization
   * rather than element by element.
   */
  static final paperparcel.TypeAdapter<ArrayList<String>> STRING_ARRAY_LIST_ADAPTER =
      new paperparcel.internal.SerializableAdapter<>();

  /**
   * This Integer list carries newhouseDiscountCutoffDays and is also serialized whole.
   */
  static final paperparcel.TypeAdapter<ArrayList<Integer>> INTEGER_ARRAY_LIST_ADAPTER =
      new paperparcel.internal.SerializableAdapter<>();

  static final paperparcel.TypeAdapter<Facility> FACILITY_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<Facility>> FACILITY_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(FACILITY_ADAPTER);

  static final paperparcel.TypeAdapter<PropertyType> PROPERTY_TYPE_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<PropertyType>> PROPERTY_TYPE_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(PROPERTY_TYPE_ADAPTER);

  /**
   * One SELECT_ITEM_LIST_ADAPTER serves both houseRules and bedType.
   */
  static final paperparcel.TypeAdapter<SelectItem> SELECT_ITEM_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<SelectItem>> SELECT_ITEM_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(SELECT_ITEM_ADAPTER);

  static final paperparcel.TypeAdapter<CompleteStage> COMPLETE_STAGE_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<CompleteStage>> COMPLETE_STAGE_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(COMPLETE_STAGE_ADAPTER);

  static final Parcelable.Creator<HouseFields> HOUSE_FIELDS_CREATOR
      = new Parcelable.Creator<HouseFields>() {
    @Override
    public HouseFields createFromParcel(Parcel parcel) {
      ArrayList<String> scenary = Utils.readNullable(parcel, STRING_ARRAY_LIST_ADAPTER);
      ArrayList<Integer> newhouseDiscountCutoffDays = Utils.readNullable(parcel, INTEGER_ARRAY_LIST_ADAPTER);
      List<Facility> facility = Utils.readNullable(parcel, FACILITY_LIST_ADAPTER);
      List<PropertyType> propertyType = Utils.readNullable(parcel, PROPERTY_TYPE_LIST_ADAPTER);
      // houseRules and bedType have the same type. Reading them in swapped order would not fail;
      // it would silently exchange the two lists.
      List<SelectItem> houseRules = Utils.readNullable(parcel, SELECT_ITEM_LIST_ADAPTER);
      List<SelectItem> bedType = Utils.readNullable(parcel, SELECT_ITEM_LIST_ADAPTER);
      List<CompleteStage> completeStages = Utils.readNullable(parcel, COMPLETE_STAGE_LIST_ADAPTER);
      // Constructor arguments follow the read order, and the constructor receives the values by
      // position.
      return new HouseFields(
          scenary, 
          newhouseDiscountCutoffDays,
          facility,
          propertyType,
          houseRules,
          bedType,
          completeStages
      );
    }

    @Override
    public HouseFields[] newArray(int size) {
      // Returns an array of the requested size for Android, filled with nulls.
      return new HouseFields[size];
    }
  };

  /**
   * Writes must keep the order the creator reads: scenary, newhouseDiscountCutoffDays, facility,
   * propertyType, houseRules, bedType, completeStages.
   */
  static void writeToParcel(HouseFields houseFields, Parcel parcel, int flags) {
    Utils.writeNullable(houseFields.getScenary(), parcel, flags, STRING_ARRAY_LIST_ADAPTER);
    Utils.writeNullable(houseFields.getNewhouseDiscountCutoffDays(), parcel, flags, INTEGER_ARRAY_LIST_ADAPTER);
    Utils.writeNullable(houseFields.getFacility(), parcel, flags, FACILITY_LIST_ADAPTER);
    Utils.writeNullable(houseFields.getPropertyType(), parcel, flags, PROPERTY_TYPE_LIST_ADAPTER);
    Utils.writeNullable(houseFields.getHouseRules(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
    Utils.writeNullable(houseFields.getBedType(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
    Utils.writeNullable(houseFields.getCompleteStages(), parcel, flags, COMPLETE_STAGE_LIST_ADAPTER);
  }
}
