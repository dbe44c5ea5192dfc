package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import paperparcel.a.e;

/**
 * Parcel reader and writer for HouseFields. Its layout is separate from House and shares none of
 * its stream order.
 */
final class PaperParcelHouseFields {
  static final paperparcel.a_2<ArrayList<String>> STRING_ARRAY_LIST_ADAPTER =
      new paperparcel.a.c_2<>();

  static final paperparcel.a_2<ArrayList<Integer>> INTEGER_ARRAY_LIST_ADAPTER =
      new paperparcel.a.c_2<>();

  static final paperparcel.a_2<Facility> FACILITY_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<Facility>> FACILITY_LIST_ADAPTER =
      new paperparcel.a.a_2<>(FACILITY_ADAPTER);

  static final paperparcel.a_2<PropertyType> PROPERTY_TYPE_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<PropertyType>> PROPERTY_TYPE_LIST_ADAPTER =
      new paperparcel.a.a_2<>(PROPERTY_TYPE_ADAPTER);

  static final paperparcel.a_2<SelectItem> SELECT_ITEM_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<SelectItem>> SELECT_ITEM_LIST_ADAPTER =
      new paperparcel.a.a_2<>(SELECT_ITEM_ADAPTER);

  static final paperparcel.a_2<CompleteStage> COMPLETE_STAGE_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<CompleteStage>> COMPLETE_STAGE_LIST_ADAPTER =
      new paperparcel.a.a_2<>(COMPLETE_STAGE_ADAPTER);

  static final Parcelable.Creator<HouseFields> HOUSE_FIELDS_CREATOR
      = new Parcelable.Creator<HouseFields>() {
    @Override
    public HouseFields createFromParcel(Parcel parcel) {
      // Here scenary is an ArrayList of strings, unlike the single String in House. The two
      // classes must not be assumed to share field encodings.
      ArrayList<String> scenary = e.a(parcel, STRING_ARRAY_LIST_ADAPTER);
      ArrayList<Integer> newhouseDiscountCutoffDays = e.a(parcel, INTEGER_ARRAY_LIST_ADAPTER);
      List<Facility> facility = e.a(parcel, FACILITY_LIST_ADAPTER);
      List<PropertyType> propertyType = e.a(parcel, PROPERTY_TYPE_LIST_ADAPTER);
      List<SelectItem> houseRules = e.a(parcel, SELECT_ITEM_LIST_ADAPTER);
      // houseRules and bedType both use the SelectItem list adapter. Swapping them on one side
      // alone still decodes but exchanges the values.
      List<SelectItem> bedType = e.a(parcel, SELECT_ITEM_LIST_ADAPTER);
      List<CompleteStage> completeStages = e.a(parcel, COMPLETE_STAGE_LIST_ADAPTER);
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
      return new HouseFields[size];
    }
  };

  /**
   * The write order must stay identical to the read order in HOUSE_FIELDS_CREATOR and to the
   * constructor arguments.
   */
  static void writeToParcel(HouseFields houseFields, Parcel parcel, int flags) {
    e.a(houseFields.getScenary(), parcel, flags, STRING_ARRAY_LIST_ADAPTER);
    e.a(houseFields.getNewhouseDiscountCutoffDays(), parcel, flags, INTEGER_ARRAY_LIST_ADAPTER);
    e.a(houseFields.getFacility(), parcel, flags, FACILITY_LIST_ADAPTER);
    e.a(houseFields.getPropertyType(), parcel, flags, PROPERTY_TYPE_LIST_ADAPTER);
    e.a(houseFields.getHouseRules(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
    e.a(houseFields.getBedType(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
    e.a(houseFields.getCompleteStages(), parcel, flags, COMPLETE_STAGE_LIST_ADAPTER);
  }
}
