package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.e;

/**
 * Parcel reader and writer for House. The field sequence in createFromParcel must match
 * writeToParcel exactly. A new field needs a read and a write at the same position in both.
 */
final class PaperParcelHouse {
  /**
   * This one adapter is shared by the seven photo lists and tags.
   */
  static final paperparcel.a_2<List<String>> STRING_LIST_ADAPTER =
      new paperparcel.a.a_2<>(paperparcel.a.d.x);

  static final paperparcel.a_2<CompleteStage> COMPLETE_STAGE_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<CompleteStage>> COMPLETE_STAGE_LIST_ADAPTER =
      new paperparcel.a.a_2<>(COMPLETE_STAGE_ADAPTER);

  static final paperparcel.a_2<Layout> LAYOUT_ADAPTER = 
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<TonightDiscount> TONIGHT_DISCOUNT_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<NewHouseDiscount> NEW_HOUSE_DISCOUNT_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<EarlyDiscount> EARLY_DISCOUNT_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<PeriodDiscount> PERIOD_DISCOUNT_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<District> DISTRICT_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<ConstantDiscount> CONSTANT_DISCOUNT_ADAPTER = 
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<ConstantDiscount>> CONSTANT_DISCOUNT_LIST_ADAPTER = 
      new paperparcel.a.a_2<>(CONSTANT_DISCOUNT_ADAPTER);

  static final paperparcel.a_2<Facility> FACILITY_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<Facility>> FACILITY_LIST_ADAPTER =
      new paperparcel.a.a_2<>(FACILITY_ADAPTER);
  
  static final paperparcel.a_2<BedType> BED_TYPE_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<BedType>> BED_TYPE_LIST_ADAPTER =
      new paperparcel.a.a_2<>(BED_TYPE_ADAPTER);

  /**
   * This is a separate adapter from the one in PaperParcelFacility. Each holder class keeps its
   * own static adapters.
   */
  static final paperparcel.a_2<SelectItem> SELECT_ITEM_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<SelectItem>> SELECT_ITEM_LIST_ADAPTER =
      new paperparcel.a.a_2<>(SELECT_ITEM_ADAPTER);

  static final paperparcel.a_2<LandMark> LAND_MARK_ADAPTER =
      new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<List<LandMark>> LAND_MARK_LIST_ADAPTER =
      new paperparcel.a.a_2<>(LAND_MARK_ADAPTER);

  static final paperparcel.a_2<CheckIn> CHECK_IN_ADAPTER =
      new paperparcel.a.b_2<>(null);

  /**
   * Creator for House. It reads every value first and only then builds the object.
   */
  static final Parcelable.Creator<House> HOUSE_CREATOR = new Parcelable.Creator<House>() {
    @Override
    public House createFromParcel(Parcel parcel) {
      // The seven photo lists share a type and an adapter. Swapping two of them here or in
      // writeToParcel raises no error. The URLs would just land under the wrong room.
      List<String> bedroomPhotos = e.a(parcel, STRING_LIST_ADAPTER);
      List<String> livingroomPhotos = e.a(parcel, STRING_LIST_ADAPTER);
      List<String> kitchenPhotos = e.a(parcel, STRING_LIST_ADAPTER);
      List<String> bathroomPhotos = e.a(parcel, STRING_LIST_ADAPTER);
      List<String> outlookPhotos = e.a(parcel, STRING_LIST_ADAPTER);
      List<String> sceneryPhotos = e.a(parcel, STRING_LIST_ADAPTER);
      List<String> otherPhotos = e.a(parcel, STRING_LIST_ADAPTER);
      // completeStages follows the photo lists. Everything after this line depends on this
      // position being kept.
      List<CompleteStage> completeStages = e.a(parcel, COMPLETE_STAGE_LIST_ADAPTER);
      // These six single objects are read through their own adapters, not through the list helper.
      // Keep them in this block and in this order to match the writer.
      Layout layout = LAYOUT_ADAPTER.a(parcel);
      TonightDiscount tonightDiscount = TONIGHT_DISCOUNT_ADAPTER.a(parcel);
      NewHouseDiscount newHouseDiscount = NEW_HOUSE_DISCOUNT_ADAPTER.a(parcel);
      EarlyDiscount earlyBirdDiscount = EARLY_DISCOUNT_ADAPTER.a(parcel);
      PeriodDiscount periodDiscount = PERIOD_DISCOUNT_ADAPTER.a(parcel);
      District area = DISTRICT_ADAPTER.a(parcel);
      // The four list fields follow, then tags reuses the string-list adapter from the photos.
      List<ConstantDiscount> constantDiscount = e.a(parcel, CONSTANT_DISCOUNT_LIST_ADAPTER);
      List<Facility> facility = e.a(parcel, FACILITY_LIST_ADAPTER);
      List<BedType> bedType = e.a(parcel, BED_TYPE_LIST_ADAPTER);
      List<SelectItem> houseRules = e.a(parcel, SELECT_ITEM_LIST_ADAPTER);
      List<String> tags = e.a(parcel, STRING_LIST_ADAPTER);
      List<LandMark> landmarks = e.a(parcel, LAND_MARK_LIST_ADAPTER);
      // Runs of same-typed values, like these Integers and the strings below, still decode if two
      // are swapped. A swap shows up only as wrong data, never as a failure.
      Integer bookingId = e.a(parcel, paperparcel.a.d.a);
      Integer roomType = e.a(parcel, paperparcel.a.d.a);
      Integer clusterCount = e.a(parcel, paperparcel.a.d.a);
      String propertyType = paperparcel.a.d.x.a(parcel);
      String scenary = paperparcel.a.d.x.a(parcel);
      String location = paperparcel.a.d.x.a(parcel);
      String street = paperparcel.a.d.x.a(parcel);
      String estate = paperparcel.a.d.x.a(parcel);
      String building = paperparcel.a.d.x.a(parcel);
      String address = paperparcel.a.d.x.a(parcel);
      // longitude comes before latitude on both sides. Reversing only one side silently transposes
      // the coordinates.
      Double longitude = e.a(parcel, paperparcel.a.d.c);
      Double latitude = e.a(parcel, paperparcel.a.d.c);
      // squareMeter and roomSquareMeter share a type and sit side by side. Swapping them goes
      // unnoticed.
      Float squareMeter = e.a(parcel, paperparcel.a.d.d);
      Float roomSquareMeter = e.a(parcel, paperparcel.a.d.d);
      Integer bedroomType = e.a(parcel, paperparcel.a.d.a);
      Integer bathroomType = e.a(parcel, paperparcel.a.d.a);
      String name = paperparcel.a.d.x.a(parcel);
      String strength = paperparcel.a.d.x.a(parcel);
      String customAgreement = paperparcel.a.d.x.a(parcel);
      String moreInformation = paperparcel.a.d.x.a(parcel);
      String detailIntro = paperparcel.a.d.x.a(parcel);
      String nearbyIntro = paperparcel.a.d.x.a(parcel);
      String leaveWord = paperparcel.a.d.x.a(parcel);
      // The price-related Long fields are mixed in with Integers here. The order must follow the
      // writer line for line, not be grouped by type.
      Long price = e.a(parcel, paperparcel.a.d.e);
      Long priceForHoliday = e.a(parcel, paperparcel.a.d.e);
      Integer personCapacity = e.a(parcel, paperparcel.a.d.a);
      Integer extraPersonCapacity = e.a(parcel, paperparcel.a.d.a);
      Long priceForExtraPerson = e.a(parcel, paperparcel.a.d.e);
      Long cleanupFee = e.a(parcel, paperparcel.a.d.e);
      Integer cancelPolicy = e.a(parcel, paperparcel.a.d.a);
      Long securityDeposit = e.a(parcel, paperparcel.a.d.e);
      String coverPhoto = paperparcel.a.d.x.a(parcel);
      Integer useTravelCreditForHostFee = e.a(parcel, paperparcel.a.d.a);
      Integer available = e.a(parcel, paperparcel.a.d.a);
      Integer instantBook = e.a(parcel, paperparcel.a.d.a);
      Integer publishStatus = e.a(parcel, paperparcel.a.d.a);
      String unavailableReason = paperparcel.a.d.x.a(parcel);
      Integer reviewCount = e.a(parcel, paperparcel.a.d.a);
      Float score = e.a(parcel, paperparcel.a.d.d);
      String businessArea = paperparcel.a.d.x.a(parcel);
      Integer minNights = e.a(parcel, paperparcel.a.d.a);
      Integer maxNights = e.a(parcel, paperparcel.a.d.a);
      String bookTime = paperparcel.a.d.x.a(parcel);
      Integer bookTimeHour = e.a(parcel, paperparcel.a.d.a);
      // checkIn is the only nested object late in the stream. It sits between bookTimeHour and
      // checkOutTime and must stay there on both sides.
      CheckIn checkIn = CHECK_IN_ADAPTER.a(parcel);
      String checkOutTime = paperparcel.a.d.x.a(parcel);
      Integer checkOutTimeHour = e.a(parcel, paperparcel.a.d.a);
      String checkInTime = paperparcel.a.d.x.a(parcel);
      String checkInTimeLatest = paperparcel.a.d.x.a(parcel);
      String invitationCode = paperparcel.a.d.x.a(parcel);
      // Every value has already been read, so the setter calls below can go in any order. Only the
      // read sequence above has to track writeToParcel.
      House house = new House();
      house.setBedroomPhotos(bedroomPhotos);
      house.setLivingroomPhotos(livingroomPhotos);
      house.setKitchenPhotos(kitchenPhotos);
      house.setBathroomPhotos(bathroomPhotos);
      house.setOutlookPhotos(outlookPhotos);
      house.setSceneryPhotos(sceneryPhotos);
      house.setOtherPhotos(otherPhotos);
      house.setCompleteStages(completeStages);
      house.setLayout(layout);
      house.setTonightDiscount(tonightDiscount);
      house.setNewHouseDiscount(newHouseDiscount);
      house.setEarlyBirdDiscount(earlyBirdDiscount);
      house.setPeriodDiscount(periodDiscount);
      house.setArea(area);
      house.setConstantDiscount(constantDiscount);
      house.setFacility(facility);
      house.setBedType(bedType);
      house.setHouseRules(houseRules);
      house.setTags(tags);
      house.setLandmarks(landmarks);
      house.setBookingId(bookingId);
      house.setRoomType(roomType);
      house.setClusterCount(clusterCount);
      house.setPropertyType(propertyType);
      house.setScenary(scenary);
      house.setLocation(location);
      house.setStreet(street);
      house.setEstate(estate);
      house.setBuilding(building);
      house.setAddress(address);
      house.setLongitude(longitude);
      house.setLatitude(latitude);
      house.setSquareMeter(squareMeter);
      house.setRoomSquareMeter(roomSquareMeter);
      house.setBedroomType(bedroomType);
      house.setBathroomType(bathroomType);
      house.setName(name);
      house.setStrength(strength);
      house.setCustomAgreement(customAgreement);
      house.setMoreInformation(moreInformation);
      house.setDetailIntro(detailIntro);
      house.setNearbyIntro(nearbyIntro);
      house.setLeaveWord(leaveWord);
      house.setPrice(price);
      house.setPriceForHoliday(priceForHoliday);
      house.setPersonCapacity(personCapacity);
      house.setExtraPersonCapacity(extraPersonCapacity);
      house.setPriceForExtraPerson(priceForExtraPerson);
      house.setCleanupFee(cleanupFee);
      house.setCancelPolicy(cancelPolicy);
      house.setSecurityDeposit(securityDeposit);
      house.setCoverPhoto(coverPhoto);
      house.setUseTravelCreditForHostFee(useTravelCreditForHostFee);
      house.setAvailable(available);
      house.setInstantBook(instantBook);
      house.setPublishStatus(publishStatus);
      house.setUnavailableReason(unavailableReason);
      house.setReviewCount(reviewCount);
      house.setScore(score);
      house.setBusinessArea(businessArea);
      house.setMinNights(minNights);
      house.setMaxNights(maxNights);
      house.setBookTime(bookTime);
      house.setBookTimeHour(bookTimeHour);
      house.setCheckIn(checkIn);
      house.setCheckOutTime(checkOutTime);
      house.setCheckOutTimeHour(checkOutTimeHour);
      house.setCheckInTime(checkInTime);
      house.setCheckInTimeLatest(checkInTimeLatest);
      house.setInvitationCode(invitationCode);
      return house;
    }

    @Override
    public House[] newArray(int size) {
      return new House[size];
    }
  };

  /**
   * This write order is the contract that createFromParcel reads back. Changing, adding or
   * removing one line here needs the same change at the same position there.
   */
  static void writeToParcel(House house, Parcel parcel, int flags) {
    e.a(house.getBedroomPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getLivingroomPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getKitchenPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getBathroomPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getOutlookPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getSceneryPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getOtherPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getCompleteStages(), parcel, flags, COMPLETE_STAGE_LIST_ADAPTER);
    // The single objects go through their own adapters, in the same order as the reads.
    LAYOUT_ADAPTER.a(house.getLayout(), parcel, flags);
    TONIGHT_DISCOUNT_ADAPTER.a(house.getTonightDiscount(), parcel, flags);
    NEW_HOUSE_DISCOUNT_ADAPTER.a(house.getNewHouseDiscount(), parcel, flags);
    EARLY_DISCOUNT_ADAPTER.a(house.getEarlyBirdDiscount(), parcel, flags);
    PERIOD_DISCOUNT_ADAPTER.a(house.getPeriodDiscount(), parcel, flags);
    DISTRICT_ADAPTER.a(house.getArea(), parcel, flags);
    e.a(house.getConstantDiscount(), parcel, flags, CONSTANT_DISCOUNT_LIST_ADAPTER);
    e.a(house.getFacility(), parcel, flags, FACILITY_LIST_ADAPTER);
    e.a(house.getBedType(), parcel, flags, BED_TYPE_LIST_ADAPTER);
    e.a(house.getHouseRules(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
    e.a(house.getTags(), parcel, flags, STRING_LIST_ADAPTER);
    e.a(house.getLandmarks(), parcel, flags, LAND_MARK_LIST_ADAPTER);
    // bookingId, roomType and clusterCount are all Integers. Keep their relative order identical
    // on both sides.
    e.a(house.getBookingId(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getRoomType(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getClusterCount(), parcel, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(house.getPropertyType(), parcel, flags);
    paperparcel.a.d.x.a(house.getScenary(), parcel, flags);
    paperparcel.a.d.x.a(house.getLocation(), parcel, flags);
    paperparcel.a.d.x.a(house.getStreet(), parcel, flags);
    paperparcel.a.d.x.a(house.getEstate(), parcel, flags);
    paperparcel.a.d.x.a(house.getBuilding(), parcel, flags);
    paperparcel.a.d.x.a(house.getAddress(), parcel, flags);
    // The longitude then latitude order must mirror the reader.
    e.a(house.getLongitude(), parcel, flags, paperparcel.a.d.c);
    e.a(house.getLatitude(), parcel, flags, paperparcel.a.d.c);
    e.a(house.getSquareMeter(), parcel, flags, paperparcel.a.d.d);
    e.a(house.getRoomSquareMeter(), parcel, flags, paperparcel.a.d.d);
    e.a(house.getBedroomType(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getBathroomType(), parcel, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(house.getName(), parcel, flags);
    paperparcel.a.d.x.a(house.getStrength(), parcel, flags);
    paperparcel.a.d.x.a(house.getCustomAgreement(), parcel, flags);
    paperparcel.a.d.x.a(house.getMoreInformation(), parcel, flags);
    paperparcel.a.d.x.a(house.getDetailIntro(), parcel, flags);
    paperparcel.a.d.x.a(house.getNearbyIntro(), parcel, flags);
    paperparcel.a.d.x.a(house.getLeaveWord(), parcel, flags);
    e.a(house.getPrice(), parcel, flags, paperparcel.a.d.e);
    e.a(house.getPriceForHoliday(), parcel, flags, paperparcel.a.d.e);
    e.a(house.getPersonCapacity(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getExtraPersonCapacity(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getPriceForExtraPerson(), parcel, flags, paperparcel.a.d.e);
    e.a(house.getCleanupFee(), parcel, flags, paperparcel.a.d.e);
    e.a(house.getCancelPolicy(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getSecurityDeposit(), parcel, flags, paperparcel.a.d.e);
    paperparcel.a.d.x.a(house.getCoverPhoto(), parcel, flags);
    e.a(house.getUseTravelCreditForHostFee(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getAvailable(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getInstantBook(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getPublishStatus(), parcel, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(house.getUnavailableReason(), parcel, flags);
    e.a(house.getReviewCount(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getScore(), parcel, flags, paperparcel.a.d.d);
    paperparcel.a.d.x.a(house.getBusinessArea(), parcel, flags);
    e.a(house.getMinNights(), parcel, flags, paperparcel.a.d.a);
    e.a(house.getMaxNights(), parcel, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(house.getBookTime(), parcel, flags);
    e.a(house.getBookTimeHour(), parcel, flags, paperparcel.a.d.a);
    // checkIn is written after bookTimeHour, matching its read position.
    CHECK_IN_ADAPTER.a(house.getCheckIn(), parcel, flags);
    paperparcel.a.d.x.a(house.getCheckOutTime(), parcel, flags);
    e.a(house.getCheckOutTimeHour(), parcel, flags, paperparcel.a.d.a);
    paperparcel.a.d.x.a(house.getCheckInTime(), parcel, flags);
    paperparcel.a.d.x.a(house.getCheckInTimeLatest(), parcel, flags);
    paperparcel.a.d.x.a(house.getInvitationCode(), parcel, flags);
  }
}
