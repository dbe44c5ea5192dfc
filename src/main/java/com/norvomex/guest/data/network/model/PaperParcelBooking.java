/*
 * Flattens a Booking into a Parcel and rebuilds it, using one long sequence of values ordered by
 * position, with no field names or tags. writeToParcel sends each getter's value down a path
 * chosen by its type: raw writeInt or writeLong for primitives, STRING_ADAPTER for Strings,
 * Utils.writeNullable with a boxed-number or list adapter for nullable numbers and lists, and a
 * direct adapter call for single nested objects. readFromParcel reads the same sequence into
 * locals in the same order, and only then creates the Booking and calls the setters. The static
 * adapters are built once and shared by both directions.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelBooking {
  /**
   * Encodes the photos and tags String lists by applying STRING_ADAPTER to each element. It is the
   * one list adapter here whose element adapter is a library constant rather than a
   * ParcelableAdapter.
   */
  static final paperparcel.TypeAdapter<List<String>> stringListAdapter = new ListAdapter<>(StaticAdapters.STRING_ADAPTER);

  /**
   * Single nested objects (layout here, and later firstReview and area) are parceled by calling
   * their ParcelableAdapter directly rather than through Utils.writeNullable.
   */
  static final paperparcel.TypeAdapter<Layouts> layoutsAdapter = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<DescInfo> descInfoAdapter = new ParcelableAdapter<>(null);

  /**
   * Each list adapter wraps the element adapter declared just above it. Declaring the list adapter
   * first would be an illegal forward reference to a static field and would not compile.
   * descInfoListAdapter is shared by basicInfo, discounts and landmarks, so changing it changes
   * the format of all three.
   */
  static final paperparcel.TypeAdapter<List<DescInfo>> descInfoListAdapter = new ListAdapter<>(descInfoAdapter);

  static final paperparcel.TypeAdapter<BedType> bedTypeAdapter = new ParcelableAdapter<>(null);

  /**
   * Used for the bedType field, which holds a List of BedType; bedTypeAdapter encodes each
   * element.
   */
  static final paperparcel.TypeAdapter<List<BedType>> bedTypeListAdapter = new ListAdapter<>(bedTypeAdapter);

  static final paperparcel.TypeAdapter<StrengthItem> strengthItemAdapter = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<StrengthItem>> strengthItemListAdapter = new ListAdapter<>(strengthItemAdapter);

  static final paperparcel.TypeAdapter<ScoreDetail> scoreDetailAdapter = new ParcelableAdapter<>(null);

  /**
   * Serves only reviewScoreDetail; scoreDetailAdapter decides how each element is encoded.
   */
  static final paperparcel.TypeAdapter<List<ScoreDetail>> scoreDetailListAdapter = new ListAdapter<>(scoreDetailAdapter);

  static final paperparcel.TypeAdapter<ReviewDetail> reviewDetailAdapter = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<ShowValueInfo> showValueInfoAdapter = new ParcelableAdapter<>(null);

  /**
   * Shared by roomService and houseRules. Both are lists of ShowValueInfo, and only their position
   * in the parcel tells them apart.
   */
  static final paperparcel.TypeAdapter<List<ShowValueInfo>> showValueInfoListAdapter = new ListAdapter<>(showValueInfoAdapter);

  static final paperparcel.TypeAdapter<Facility> facilityAdapter = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<List<Facility>> facilityListAdapter = new ListAdapter<>(facilityAdapter);

  static final paperparcel.TypeAdapter<District> districtAdapter = new ParcelableAdapter<>(null);

  /**
   * Android calls createFromParcel when it unmarshals a Booking and newArray when it needs a typed
   * array. Both simply hand off to the static methods below.
   */
  static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
    @Override
    public Booking createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public Booking[] newArray(int size) {
      return createArray(size);
    }
  };

  /**
   * Each line appends the next value to dest, so this order is the wire format. A field added,
   * removed or moved here must change at the same position in readFromParcel; otherwise every
   * value after it is read from the wrong bytes.
   */
  static void writeToParcel(Booking src, Parcel dest, int flags) {
    // Nullable boxed numbers go through Utils.writeNullable with the adapter for their boxed type,
    // while Strings go straight to STRING_ADAPTER.
    Utils.writeNullable(src.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCoverPhoto(), dest, flags);
            // photos and tags go straight through stringListAdapter.writeToParcel rather than through Utils.writeNullable like
            // the other lists.
            stringListAdapter.writeToParcel(src.getPhotos(), dest, flags);
            stringListAdapter.writeToParcel(src.getTags(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getName(), dest, flags);
            // totalPrice and totalPriceIgnoreSaving are written as raw longs with no null
            // wrapping. Each always fills one long slot, which readFromParcel takes back with
            // readLong.
            dest.writeLong(src.getTotalPrice());
            dest.writeLong(src.getTotalPriceIgnoreSaving());
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCheckInDate(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCheckOutDate(), dest, flags);
            Utils.writeNullable(src.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            // layout is written straight through layoutsAdapter rather than through
            // Utils.writeNullable, and readFromParcel reads it back the same way.
            layoutsAdapter.writeToParcel(src.getLayout(), dest, flags);
            Utils.writeNullable(src.getRoomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            // basicInfo, discounts and later landmarks all use descInfoListAdapter, so only their
            // positions tell them apart on read. Moving one of them would swap list contents
            // rather than fail.
            Utils.writeNullable(src.getBasicInfo(), dest, flags, descInfoListAdapter);
            // The bedType field is a list, encoded through bedTypeListAdapter inside
            // Utils.writeNullable.
            Utils.writeNullable(src.getBedType(), dest, flags, bedTypeListAdapter);
            Utils.writeNullable(src.getDiscounts(), dest, flags, descInfoListAdapter);
            Utils.writeNullable(src.getHighlightBooking(), dest, flags, strengthItemListAdapter);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getStrength(), dest, flags);
            Utils.writeNullable(src.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getHostName(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getHostProfilePhotoUrl(), dest, flags);
            // niceHost is an Integer despite its is- getter, paired with INTEGER_ADAPTER, and it is read back
            // as an Integer.
            Utils.writeNullable(src.isNiceHost(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            Utils.writeNullable(src.getTotalEverActiveListing(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getAnswerDuration(), dest, flags);
            Utils.writeNullable(src.getTotalHostReviewsReceived(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            // reviewScore is the only Float field, paired with FLOAT_ADAPTER.
            Utils.writeNullable(src.getReviewScore(), dest, flags, StaticAdapters.FLOAT_ADAPTER);
            Utils.writeNullable(src.getReviewCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            Utils.writeNullable(src.getReviewScoreDetail(), dest, flags, scoreDetailListAdapter);
            // firstReview is a single ReviewDetail, written directly through reviewDetailAdapter
            // and not wrapped in Utils.writeNullable.
            reviewDetailAdapter.writeToParcel(src.getFirstReview(), dest, flags);
            // Longitude is written before latitude, the reverse of the latitude-then-longitude
            // order in NavigationData. readFromParcel also reads longitude first. Since both are
            // Doubles, a swap on only one side would go unnoticed.
            Utils.writeNullable(src.getLongitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
            Utils.writeNullable(src.getLatitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
            Utils.writeNullable(src.getLandmarks(), dest, flags, descInfoListAdapter);
            Utils.writeNullable(src.getRoomService(), dest, flags, showValueInfoListAdapter);
            Utils.writeNullable(src.getFacility(), dest, flags, facilityListAdapter);
            Utils.writeNullable(src.getCancelPolicy(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            Utils.writeNullable(src.getHouseRules(), dest, flags, showValueInfoListAdapter);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCustomAgreement(), dest, flags);
            // bookmarked, like niceHost, is an Integer behind an is- getter and uses
            // INTEGER_ADAPTER.
            Utils.writeNullable(src.isBookmarked(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            Utils.writeNullable(src.getBookmarkCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getBusinessArea(), dest, flags);
            // price and priceForHoliday are nullable Longs sent through LONG_ADAPTER, while
            // priceForExtraPerson below is a raw long. The read side matches each of these
            // choices.
            Utils.writeNullable(src.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
            Utils.writeNullable(src.getPriceForHoliday(), dest, flags, StaticAdapters.LONG_ADAPTER);
            Utils.writeNullable(src.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            // extraPersonCapacity is a raw int and priceForExtraPerson a raw long, both written
            // without null wrapping, unlike the Integer and Long fields around them.
            dest.writeInt(src.getExtraPersonCapacity());
            dest.writeLong(src.getPriceForExtraPerson());
            Utils.writeNullable(src.getCleanupFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
            Utils.writeNullable(src.getSecurityDeposit(), dest, flags, StaticAdapters.LONG_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDescription(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCheckInTime(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCheckInTimeLatest(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCheckOutTime(), dest, flags);
            Utils.writeNullable(src.getInstantBook(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            // reservedPercent is a Double paired with DOUBLE_ADAPTER, like the coordinates.
            Utils.writeNullable(src.getReservedPercent(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
            Utils.writeNullable(src.getWatchingCount(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            Utils.writeNullable(src.getShowStatistic(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getLeaveWord(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDetailIntro(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getAddress(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getNearbyIntro(), dest, flags);
            // area is a single District written directly through districtAdapter. The province,
            // city and district Strings that follow are separate fields of Booking.
            districtAdapter.writeToParcel(src.getArea(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getProvince(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getCity(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getDistrict(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getStreet(), dest, flags);
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getEstate(), dest, flags);
            // building is the last value written, and the read sequence must also end with it.
            StaticAdapters.STRING_ADAPTER.writeToParcel(src.getBuilding(), dest, flags);
  }

  /**
   * Reads each value into a local in exactly the writeToParcel order and creates the Booking only
   * after the last read. A skipped or extra read shifts every later value: for example, leaving
   * out the tags read would make name consume the bytes written for tags.
   */
  static Booking readFromParcel(Parcel source) {
    java.lang.Integer bookingId;
    // bookingId is the first value read, matching the first write.
    bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.String coverPhoto;
    coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.util.List<java.lang.String> photos;
    // photos and tags are read directly by stringListAdapter, matching their direct writes, and
    // not through Utils.readNullable.
    photos = stringListAdapter.readFromParcel(source);
    java.util.List<java.lang.String> tags;
    tags = stringListAdapter.readFromParcel(source);
    java.lang.String name;
    name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    long totalPrice;
    // These raw readLong calls match the two writeLong calls; there is no null marker to consume.
    totalPrice = source.readLong();
    long totalPriceIgnoreSaving;
    totalPriceIgnoreSaving = source.readLong();
    java.lang.String checkInDate;
    checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String checkOutDate;
    checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Integer nights;
    nights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    Layouts layout;
    layout = layoutsAdapter.readFromParcel(source);
    java.lang.Integer roomType;
    roomType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.util.List<com.norvomex.guest.data.network.model.DescInfo> basicInfo;
    // The three descInfoListAdapter reads (basicInfo, discounts and landmarks) must stay at the
    // same positions as their writes, because the adapter cannot tell them apart.
    basicInfo = Utils.readNullable(source, descInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.BedType> bedType;
    bedType = Utils.readNullable(source, bedTypeListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.DescInfo> discounts;
    discounts = Utils.readNullable(source, descInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.StrengthItem> highlightBooking;
    highlightBooking = Utils.readNullable(source, strengthItemListAdapter);
    java.lang.String strength;
    strength = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Integer hostId;
    hostId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.String hostName;
    hostName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String hostProfilePhotoUrl;
    hostProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Integer niceHost;
    niceHost = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer totalEverActiveListing;
    totalEverActiveListing = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.String answerDuration;
    answerDuration = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Integer totalHostReviewsReceived;
    totalHostReviewsReceived = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Float reviewScore;
    reviewScore = Utils.readNullable(source, StaticAdapters.FLOAT_ADAPTER);
    java.lang.Integer reviewCount;
    reviewCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.util.List<com.norvomex.guest.data.network.model.ScoreDetail> reviewScoreDetail;
    reviewScoreDetail = Utils.readNullable(source, scoreDetailListAdapter);
    ReviewDetail firstReview;
    // firstReview is read through reviewDetailAdapter directly, matching its unwrapped write.
    firstReview = reviewDetailAdapter.readFromParcel(source);
    java.lang.Double longitude;
    // longitude is read before latitude, as it was written.
    longitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
    java.lang.Double latitude;
    latitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
    java.util.List<com.norvomex.guest.data.network.model.DescInfo> landmarks;
    landmarks = Utils.readNullable(source, descInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.ShowValueInfo> roomService;
    roomService = Utils.readNullable(source, showValueInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.Facility> facility;
    facility = Utils.readNullable(source, facilityListAdapter);
    java.lang.Integer cancelPolicy;
    cancelPolicy = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.util.List<com.norvomex.guest.data.network.model.ShowValueInfo> houseRules;
    houseRules = Utils.readNullable(source, showValueInfoListAdapter);
    java.lang.String customAgreement;
    customAgreement = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Integer bookmarked;
    // bookmarked comes back as an Integer, like niceHost.
    bookmarked = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer bookmarkCount;
    bookmarkCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.String businessArea;
    businessArea = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Long price;
    price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
    java.lang.Long priceForHoliday;
    priceForHoliday = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
    java.lang.Integer personCapacity;
    personCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    int extraPersonCapacity;
    // An int and a long take different widths in a Parcel. Swapping these two reads would
    // therefore not just exchange them; it would misalign every value after them.
    extraPersonCapacity = source.readInt();
    long priceForExtraPerson;
    priceForExtraPerson = source.readLong();
    java.lang.Long cleanupFee;
    cleanupFee = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
    java.lang.Long securityDeposit;
    securityDeposit = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
    java.lang.String description;
    description = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String checkInTime;
    checkInTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String checkInTimeLatest;
    checkInTimeLatest = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String checkOutTime;
    checkOutTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.Integer instantBook;
    instantBook = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Double reservedPercent;
    reservedPercent = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
    java.lang.Integer watchingCount;
    watchingCount = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.Integer showStatistic;
    showStatistic = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
    java.lang.String leaveWord;
    leaveWord = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String detailIntro;
    detailIntro = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String address;
    address = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String nearbyIntro;
    nearbyIntro = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    District area;
    // area comes back through districtAdapter directly, just before the separate province, city
    // and district Strings.
    area = districtAdapter.readFromParcel(source);
    java.lang.String province;
    province = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String city;
    city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String district;
    district = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String street;
    street = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String estate;
    estate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    java.lang.String building;
    building = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
    // The Booking is created only after every read has finished, so an exception while reading
    // leaves no partly filled instance. The order of the setters has no effect on the parcel; only
    // the read order above matters.
    Booking target = new Booking();
    target.setBookingId(bookingId);
    target.setCoverPhoto(coverPhoto);
    target.setPhotos(photos);
    target.setTags(tags);
    target.setName(name);
    target.setTotalPrice(totalPrice);
    target.setTotalPriceIgnoreSaving(totalPriceIgnoreSaving);
    target.setCheckInDate(checkInDate);
    target.setCheckOutDate(checkOutDate);
    target.setNights(nights);
    target.setLayout(layout);
    target.setRoomType(roomType);
    target.setBasicInfo(basicInfo);
    target.setBedType(bedType);
    target.setDiscounts(discounts);
    target.setHighlightBooking(highlightBooking);
    target.setStrength(strength);
    target.setHostId(hostId);
    target.setHostName(hostName);
    target.setHostProfilePhotoUrl(hostProfilePhotoUrl);
    target.setNiceHost(niceHost);
    target.setTotalEverActiveListing(totalEverActiveListing);
    target.setAnswerDuration(answerDuration);
    target.setTotalHostReviewsReceived(totalHostReviewsReceived);
    target.setReviewScore(reviewScore);
    target.setReviewCount(reviewCount);
    target.setReviewScoreDetail(reviewScoreDetail);
    target.setFirstReview(firstReview);
    target.setLongitude(longitude);
    target.setLatitude(latitude);
    target.setLandmarks(landmarks);
    target.setRoomService(roomService);
    target.setFacility(facility);
    target.setCancelPolicy(cancelPolicy);
    target.setHouseRules(houseRules);
    target.setCustomAgreement(customAgreement);
    target.setBookmarked(bookmarked);
    target.setBookmarkCount(bookmarkCount);
    target.setBusinessArea(businessArea);
    target.setPrice(price);
    target.setPriceForHoliday(priceForHoliday);
    target.setPersonCapacity(personCapacity);
    target.setExtraPersonCapacity(extraPersonCapacity);
    target.setPriceForExtraPerson(priceForExtraPerson);
    target.setCleanupFee(cleanupFee);
    target.setSecurityDeposit(securityDeposit);
    target.setDescription(description);
    target.setCheckInTime(checkInTime);
    target.setCheckInTimeLatest(checkInTimeLatest);
    target.setCheckOutTime(checkOutTime);
    target.setInstantBook(instantBook);
    target.setReservedPercent(reservedPercent);
    target.setWatchingCount(watchingCount);
    target.setShowStatistic(showStatistic);
    target.setLeaveWord(leaveWord);
    target.setDetailIntro(detailIntro);
    target.setAddress(address);
    target.setNearbyIntro(nearbyIntro);
    target.setArea(area);
    target.setProvince(province);
    target.setCity(city);
    target.setDistrict(district);
    target.setStreet(street);
    target.setEstate(estate);
    target.setBuilding(building);
    return target;
  }

  /**
   * Used by CREATOR.newArray. The returned array holds size nulls, and a negative size throws
   * NegativeArraySizeException.
   */
  static Booking[] createArray(int size) {
    return new Booking[size];
  }
}
