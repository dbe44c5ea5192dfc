/*
 * Flattens a House into an Android Parcel and rebuilds it from one. writeToParcel walks the
 * getters in a fixed order and sends each field through the adapter chosen for its type.
 * HOUSE_CREATOR reads the fields back in that same order, then fills a new House through its
 * no-argument constructor and setters. The static adapter fields are built once when the class
 * initializes and serve both directions; each list adapter wraps an element adapter declared above
 * it. Because a Parcel holds no field names, the order and the adapter of every write must mirror
 * the matching read exactly.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.guest.data.network.model.District;

import java.util.List;

import paperparcel.internal.Utils;

final class PaperParcelHouse {
  /**
   * This one adapter serves all seven photo lists and tags. Each list goes through ListAdapter,
   * which uses the string adapter for its elements.
   */
  static final paperparcel.TypeAdapter<List<String>> STRING_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(paperparcel.internal.StaticAdapters.STRING_ADAPTER);

  /**
   * The element adapter is created first because COMPLETE_STAGE_LIST_ADAPTER below captures it at
   * construction, and static fields initialize in text order.
   */
  static final paperparcel.TypeAdapter<CompleteStage> COMPLETE_STAGE_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<CompleteStage>> COMPLETE_STAGE_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(COMPLETE_STAGE_ADAPTER);

  /**
   * Single Parcelable fields such as layout call their adapter directly rather than going through
   * Utils.writeNullable, unlike the list fields and the boxed number fields.
   */
  static final paperparcel.TypeAdapter<Layout> LAYOUT_ADAPTER = 
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<TonightDiscount> TONIGHT_DISCOUNT_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  /**
   * There is one adapter per discount class, and each is used for a single House field.
   */
  static final paperparcel.TypeAdapter<NewHouseDiscount> NEW_HOUSE_DISCOUNT_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<EarlyDiscount> EARLY_DISCOUNT_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<PeriodDiscount> PERIOD_DISCOUNT_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  /**
   * District comes from the network model package but is handled like the other single Parcelable
   * fields here.
   */
  static final paperparcel.TypeAdapter<District> DISTRICT_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<ConstantDiscount> CONSTANT_DISCOUNT_ADAPTER = 
      new paperparcel.internal.ParcelableAdapter<>(null);

  /**
   * Each list adapter reuses the element adapter just above it, so changing an element adapter
   * changes how every element of that list is written and read.
   */
  static final paperparcel.TypeAdapter<List<ConstantDiscount>> CONSTANT_DISCOUNT_LIST_ADAPTER = 
      new paperparcel.internal.ListAdapter<>(CONSTANT_DISCOUNT_ADAPTER);

  static final paperparcel.TypeAdapter<Facility> FACILITY_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<Facility>> FACILITY_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(FACILITY_ADAPTER);
  
  /**
   * Bed types travel here as BedType items, not as the SelectItem values that HouseFields uses for
   * its bedType.
   */
  static final paperparcel.TypeAdapter<BedType> BED_TYPE_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<BedType>> BED_TYPE_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(BED_TYPE_ADAPTER);

  /**
   * SelectItem is the element type of houseRules.
   */
  static final paperparcel.TypeAdapter<SelectItem> SELECT_ITEM_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<SelectItem>> SELECT_ITEM_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(SELECT_ITEM_ADAPTER);

  static final paperparcel.TypeAdapter<LandMark> LAND_MARK_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<LandMark>> LAND_MARK_LIST_ADAPTER =
      new paperparcel.internal.ListAdapter<>(LAND_MARK_ADAPTER);

  /**
   * Only one field, checkIn, uses this adapter.
   */
  static final paperparcel.TypeAdapter<CheckIn> CHECK_IN_ADAPTER =
      new paperparcel.internal.ParcelableAdapter<>(null);

  /**
   * Android uses this creator to rebuild a House. It must stay in step with writeToParcel below,
   * field by field.
   */
  static final Parcelable.Creator<House> HOUSE_CREATOR = new Parcelable.Creator<House>() {
    @Override
    public House createFromParcel(Parcel parcel) {
      // Reads run in exactly the order that writeToParcel writes. Each Utils.readNullable consumes
      // the presence marker that writeNullable left and returns null when the field was null, so a
      // null bedroomPhotos list comes back as null, not as an empty list.
      List<String> bedroomPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      List<String> livingroomPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      List<String> kitchenPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      List<String> bathroomPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      List<String> outlookPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      List<String> sceneryPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      List<String> otherPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      // From here on, the element types change from list to list. Reading one list with the wrong
      // adapter would misread the data for this field and for every later one.
      List<CompleteStage> completeStages = Utils.readNullable(parcel, COMPLETE_STAGE_LIST_ADAPTER);
      // The six Parcelable fields from layout to area are read straight through their adapters,
      // matching the direct writes in writeToParcel.
      Layout layout = LAYOUT_ADAPTER.readFromParcel(parcel);
      TonightDiscount tonightDiscount = TONIGHT_DISCOUNT_ADAPTER.readFromParcel(parcel);
      NewHouseDiscount newHouseDiscount = NEW_HOUSE_DISCOUNT_ADAPTER.readFromParcel(parcel);
      EarlyDiscount earlyBirdDiscount = EARLY_DISCOUNT_ADAPTER.readFromParcel(parcel);
      PeriodDiscount periodDiscount = PERIOD_DISCOUNT_ADAPTER.readFromParcel(parcel);
      District area = DISTRICT_ADAPTER.readFromParcel(parcel);
      // The lists resume here in the order constantDiscount, facility, bedType, houseRules, tags,
      // landmarks.
      List<ConstantDiscount> constantDiscount = Utils.readNullable(parcel, CONSTANT_DISCOUNT_LIST_ADAPTER);
      List<Facility> facility = Utils.readNullable(parcel, FACILITY_LIST_ADAPTER);
      List<BedType> bedType = Utils.readNullable(parcel, BED_TYPE_LIST_ADAPTER);
      List<SelectItem> houseRules = Utils.readNullable(parcel, SELECT_ITEM_LIST_ADAPTER);
      List<String> tags = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
      List<LandMark> landmarks = Utils.readNullable(parcel, LAND_MARK_LIST_ADAPTER);
      // Boxed numbers use readNullable, so a null bookingId, roomType or clusterCount stays null
      // after the round trip.
      Integer bookingId = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer roomType = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer clusterCount = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      // Strings skip the nullable wrapper and are read directly with STRING_ADAPTER, matching the
      // plain writes from propertyType onward.
      String propertyType = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String scenary = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String location = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String street = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String estate = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String building = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String address = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // Coordinates are Double and the two areas are Float. Each adapter must match the one the
      // writer used, because reading with the wrong numeric adapter would consume the wrong amount
      // of data and shift every later field.
      Double longitude = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.DOUBLE_ADAPTER);
      Double latitude = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.DOUBLE_ADAPTER);
      Float squareMeter = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.FLOAT_ADAPTER);
      Float roomSquareMeter = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.FLOAT_ADAPTER);
      Integer bedroomType = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer bathroomType = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      // The seven descriptive strings from name to leaveWord share one adapter. A reordering here
      // would not fail at runtime; it would only mix up their text.
      String name = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String strength = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String customAgreement = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String moreInformation = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String detailIntro = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String nearbyIntro = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String leaveWord = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // The money fields (price, priceForHoliday, priceForExtraPerson, cleanupFee,
      // securityDeposit) are Long, while the capacity and policy fields between them are Integer.
      // The adapters therefore alternate and must stay aligned with the writes.
      Long price = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
      Long priceForHoliday = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
      Integer personCapacity = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer extraPersonCapacity = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Long priceForExtraPerson = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
      Long cleanupFee = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
      Integer cancelPolicy = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Long securityDeposit = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
      String coverPhoto = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // These status fields are stored as nullable Integer values, not as booleans.
      Integer useTravelCreditForHostFee = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer available = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer instantBook = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer publishStatus = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      // unavailableReason is a plain string read between the Integer status fields and
      // reviewCount.
      String unavailableReason = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Integer reviewCount = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Float score = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.FLOAT_ADAPTER);
      String businessArea = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Integer minNights = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      Integer maxNights = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      String bookTime = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Integer bookTimeHour = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      // checkIn is the last Parcelable field and sits between the booking time and the check-out
      // time, so its position must match the write exactly.
      CheckIn checkIn = CHECK_IN_ADAPTER.readFromParcel(parcel);
      String checkOutTime = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      Integer checkOutTimeHour = Utils.readNullable(parcel, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
      String checkInTime = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      String checkInTimeLatest = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // invitationCode is the final value. A new field must be added at the same position in both
      // this method and writeToParcel.
      String invitationCode = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // House is built through its no-argument constructor and setters, so each value read above
      // must be passed to its own setter. Skipping a setter leaves that property unset even though
      // its value was read.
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
      // The early-bird value read with EARLY_DISCOUNT_ADAPTER goes to setEarlyBirdDiscount, and
      // the District read below goes to setArea.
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

    // Lets Android allocate a House array of the requested size; every slot starts as null.
    @Override
    public House[] newArray(int size) {
      return new House[size];
    }
  };

  /**
   * Writes every field of house in the order HOUSE_CREATOR reads them. The flags value is passed
   * unchanged to each adapter.
   */
  static void writeToParcel(House house, Parcel parcel, int flags) {
    // Nullable lists go through Utils.writeNullable, which records whether the value is present
    // before handing a non-null list to its list adapter. This keeps a null list and an empty list
    // distinct.
    Utils.writeNullable(house.getBedroomPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    Utils.writeNullable(house.getLivingroomPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    Utils.writeNullable(house.getKitchenPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    Utils.writeNullable(house.getBathroomPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    Utils.writeNullable(house.getOutlookPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    Utils.writeNullable(house.getSceneryPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    Utils.writeNullable(house.getOtherPhotos(), parcel, flags, STRING_LIST_ADAPTER);
    // The completed stages come after the seven photo lists and before the Parcelable fields,
    // matching the read order.
    Utils.writeNullable(house.getCompleteStages(), parcel, flags, COMPLETE_STAGE_LIST_ADAPTER);
    // These six calls write the single Parcelable fields with no nullable wrapper, in the order
    // layout, tonight discount, new house discount, early-bird discount, period discount, area.
    LAYOUT_ADAPTER.writeToParcel(house.getLayout(), parcel, flags);
    TONIGHT_DISCOUNT_ADAPTER.writeToParcel(house.getTonightDiscount(), parcel, flags);
    NEW_HOUSE_DISCOUNT_ADAPTER.writeToParcel(house.getNewHouseDiscount(), parcel, flags);
    EARLY_DISCOUNT_ADAPTER.writeToParcel(house.getEarlyBirdDiscount(), parcel, flags);
    PERIOD_DISCOUNT_ADAPTER.writeToParcel(house.getPeriodDiscount(), parcel, flags);
    DISTRICT_ADAPTER.writeToParcel(house.getArea(), parcel, flags);
    // Lists of Parcelable items go through writeNullable with the list adapter for their element
    // type.
    Utils.writeNullable(house.getConstantDiscount(), parcel, flags, CONSTANT_DISCOUNT_LIST_ADAPTER);
    Utils.writeNullable(house.getFacility(), parcel, flags, FACILITY_LIST_ADAPTER);
    Utils.writeNullable(house.getBedType(), parcel, flags, BED_TYPE_LIST_ADAPTER);
    Utils.writeNullable(house.getHouseRules(), parcel, flags, SELECT_ITEM_LIST_ADAPTER);
    Utils.writeNullable(house.getTags(), parcel, flags, STRING_LIST_ADAPTER);
    Utils.writeNullable(house.getLandmarks(), parcel, flags, LAND_MARK_LIST_ADAPTER);
    // Boxed Integer fields use writeNullable so that null survives the round trip and is read back
    // as null.
    Utils.writeNullable(house.getBookingId(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getRoomType(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getClusterCount(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    // String fields are written directly with STRING_ADAPTER, the same static adapter used on the
    // read side.
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getPropertyType(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getScenary(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getLocation(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getStreet(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getEstate(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getBuilding(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getAddress(), parcel, flags);
    // Longitude and latitude use DOUBLE_ADAPTER and the two area fields use FLOAT_ADAPTER, as the
    // reader expects.
    Utils.writeNullable(house.getLongitude(), parcel, flags, paperparcel.internal.StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(house.getLatitude(), parcel, flags, paperparcel.internal.StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(house.getSquareMeter(), parcel, flags, paperparcel.internal.StaticAdapters.FLOAT_ADAPTER);
    Utils.writeNullable(house.getRoomSquareMeter(), parcel, flags, paperparcel.internal.StaticAdapters.FLOAT_ADAPTER);
    Utils.writeNullable(house.getBedroomType(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getBathroomType(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    // The descriptive strings from name to leaveWord follow the bathroom type, in the reader's
    // order.
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getName(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getStrength(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getCustomAgreement(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getMoreInformation(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getDetailIntro(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getNearbyIntro(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getLeaveWord(), parcel, flags);
    // Prices and fees are Long; the capacities and cancelPolicy are Integer. Changing an adapter
    // here without changing the matching read would misalign every later value.
    Utils.writeNullable(house.getPrice(), parcel, flags, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(house.getPriceForHoliday(), parcel, flags, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(house.getPersonCapacity(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getExtraPersonCapacity(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getPriceForExtraPerson(), parcel, flags, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(house.getCleanupFee(), parcel, flags, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(house.getCancelPolicy(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getSecurityDeposit(), parcel, flags, paperparcel.internal.StaticAdapters.LONG_ADAPTER);
    // coverPhoto is a string that sits between the money fields and the status integers.
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getCoverPhoto(), parcel, flags);
    Utils.writeNullable(house.getUseTravelCreditForHostFee(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getAvailable(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getInstantBook(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getPublishStatus(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getUnavailableReason(), parcel, flags);
    Utils.writeNullable(house.getReviewCount(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getScore(), parcel, flags, paperparcel.internal.StaticAdapters.FLOAT_ADAPTER);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getBusinessArea(), parcel, flags);
    // minNights and maxNights are two Integer writes in a row. Swapping them on one side only
    // would swap the values silently: for example, a 2-to-30-night range would come back as 30 to
    // 2.
    Utils.writeNullable(house.getMinNights(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(house.getMaxNights(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getBookTime(), parcel, flags);
    Utils.writeNullable(house.getBookTimeHour(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    // checkIn is written directly with CHECK_IN_ADAPTER, like the other single Parcelable fields.
    CHECK_IN_ADAPTER.writeToParcel(house.getCheckIn(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getCheckOutTime(), parcel, flags);
    Utils.writeNullable(house.getCheckOutTimeHour(), parcel, flags, paperparcel.internal.StaticAdapters.INTEGER_ADAPTER);
    // The last three strings are checkInTime, checkInTimeLatest and invitationCode. They share a
    // type, so an order slip between them would not fail; it would swap their text.
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getCheckInTime(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getCheckInTimeLatest(), parcel, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(house.getInvitationCode(), parcel, flags);
  }
}
