package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcel layout for Booking, 65 fields. readFromParcel reads them in the same order writeToParcel
 * writes them. The parcel holds no field names, so adding, removing or moving a field on one side
 * only shifts every later value.
 */
final class PaperParcelBooking {
  /**
   * These adapters are static and shared by every write and read. Each list adapter wraps the
   * element adapter declared just above it, and static fields initialise in source order, so the
   * element adapter must stay first.
   */
  static final paperparcel.a_2<List<String>> stringListAdapter = new a_2<>(d.x);

  static final paperparcel.a_2<Layouts> layoutsAdapter = new b_2<>(null);

  static final paperparcel.a_2<DescInfo> descInfoAdapter = new b_2<>(null);

  static final paperparcel.a_2<List<DescInfo>> descInfoListAdapter = new a_2<>(descInfoAdapter);

  static final paperparcel.a_2<BedType> bedTypeAdapter = new b_2<>(null);

  static final paperparcel.a_2<List<BedType>> bedTypeListAdapter = new a_2<>(bedTypeAdapter);

  static final paperparcel.a_2<StrengthItem> strengthItemAdapter = new b_2<>(null);

  static final paperparcel.a_2<List<StrengthItem>> strengthItemListAdapter = new a_2<>(strengthItemAdapter);

  static final paperparcel.a_2<ScoreDetail> scoreDetailAdapter = new b_2<>(null);

  static final paperparcel.a_2<List<ScoreDetail>> scoreDetailListAdapter = new a_2<>(scoreDetailAdapter);

  static final paperparcel.a_2<ReviewDetail> reviewDetailAdapter = new b_2<>(null);

  static final paperparcel.a_2<ShowValueInfo> showValueInfoAdapter = new b_2<>(null);

  static final paperparcel.a_2<List<ShowValueInfo>> showValueInfoListAdapter = new a_2<>(showValueInfoAdapter);

  static final paperparcel.a_2<Facility> facilityAdapter = new b_2<>(null);

  static final paperparcel.a_2<List<Facility>> facilityListAdapter = new a_2<>(facilityAdapter);

  static final paperparcel.a_2<District> districtAdapter = new b_2<>(null);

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

  static void writeToParcel(Booking src, Parcel dest, int flags) {
    e.a(src.getBookingId(), dest, flags, d.a);
            d.x.a(src.getCoverPhoto(), dest, flags);
            // photos and tags go straight through stringListAdapter.a rather than through e.a like
            // the other lists.
            stringListAdapter.a(src.getPhotos(), dest, flags);
            stringListAdapter.a(src.getTags(), dest, flags);
            d.x.a(src.getName(), dest, flags);
            // totalPrice and totalPriceIgnoreSaving are primitive longs read back with readLong.
            // Turning either into a Long means changing both methods.
            dest.writeLong(src.getTotalPrice());
            dest.writeLong(src.getTotalPriceIgnoreSaving());
            d.x.a(src.getCheckInDate(), dest, flags);
            d.x.a(src.getCheckOutDate(), dest, flags);
            e.a(src.getNights(), dest, flags, d.a);
            layoutsAdapter.a(src.getLayout(), dest, flags);
            e.a(src.getRoomType(), dest, flags, d.a);
            // descInfoListAdapter is reused for basicInfo, discounts and landmarks, so all three
            // share one element format.
            e.a(src.getBasicInfo(), dest, flags, descInfoListAdapter);
            e.a(src.getBedType(), dest, flags, bedTypeListAdapter);
            e.a(src.getDiscounts(), dest, flags, descInfoListAdapter);
            e.a(src.getHighlightBooking(), dest, flags, strengthItemListAdapter);
            d.x.a(src.getStrength(), dest, flags);
            e.a(src.getHostId(), dest, flags, d.a);
            d.x.a(src.getHostName(), dest, flags);
            d.x.a(src.getHostProfilePhotoUrl(), dest, flags);
            // niceHost is an Integer despite its is- getter, paired with d.a, and it is read back
            // as an Integer.
            e.a(src.isNiceHost(), dest, flags, d.a);
            e.a(src.getTotalEverActiveListing(), dest, flags, d.a);
            d.x.a(src.getAnswerDuration(), dest, flags);
            e.a(src.getTotalHostReviewsReceived(), dest, flags, d.a);
            // reviewScore is the only Float field, paired with d.d.
            e.a(src.getReviewScore(), dest, flags, d.d);
            e.a(src.getReviewCount(), dest, flags, d.a);
            e.a(src.getReviewScoreDetail(), dest, flags, scoreDetailListAdapter);
            reviewDetailAdapter.a(src.getFirstReview(), dest, flags);
            // Longitude is written before latitude. Both are Doubles, so swapping them on one side
            // raises no error and silently exchanges the coordinates.
            e.a(src.getLongitude(), dest, flags, d.c);
            e.a(src.getLatitude(), dest, flags, d.c);
            e.a(src.getLandmarks(), dest, flags, descInfoListAdapter);
            // showValueInfoListAdapter serves both roomService and houseRules.
            e.a(src.getRoomService(), dest, flags, showValueInfoListAdapter);
            e.a(src.getFacility(), dest, flags, facilityListAdapter);
            e.a(src.getCancelPolicy(), dest, flags, d.a);
            e.a(src.getHouseRules(), dest, flags, showValueInfoListAdapter);
            d.x.a(src.getCustomAgreement(), dest, flags);
            // bookmarked is likewise an Integer behind an is- getter.
            e.a(src.isBookmarked(), dest, flags, d.a);
            e.a(src.getBookmarkCount(), dest, flags, d.a);
            d.x.a(src.getBusinessArea(), dest, flags);
            e.a(src.getPrice(), dest, flags, d.e);
            e.a(src.getPriceForHoliday(), dest, flags, d.e);
            e.a(src.getPersonCapacity(), dest, flags, d.a);
            // extraPersonCapacity (int) and priceForExtraPerson (long) are primitives among boxed
            // neighbours. Their widths must match the readInt and readLong calls on the read side.
            dest.writeInt(src.getExtraPersonCapacity());
            dest.writeLong(src.getPriceForExtraPerson());
            e.a(src.getCleanupFee(), dest, flags, d.e);
            e.a(src.getSecurityDeposit(), dest, flags, d.e);
            d.x.a(src.getDescription(), dest, flags);
            d.x.a(src.getCheckInTime(), dest, flags);
            d.x.a(src.getCheckInTimeLatest(), dest, flags);
            d.x.a(src.getCheckOutTime(), dest, flags);
            e.a(src.getInstantBook(), dest, flags, d.a);
            // reservedPercent is a Double paired with d.c, like the coordinates.
            e.a(src.getReservedPercent(), dest, flags, d.c);
            e.a(src.getWatchingCount(), dest, flags, d.a);
            e.a(src.getShowStatistic(), dest, flags, d.a);
            d.x.a(src.getLeaveWord(), dest, flags);
            d.x.a(src.getDetailIntro(), dest, flags);
            d.x.a(src.getAddress(), dest, flags);
            d.x.a(src.getNearbyIntro(), dest, flags);
            // area is a District object, and the province, city and district strings that follow
            // are separate fields.
            districtAdapter.a(src.getArea(), dest, flags);
            d.x.a(src.getProvince(), dest, flags);
            d.x.a(src.getCity(), dest, flags);
            d.x.a(src.getDistrict(), dest, flags);
            d.x.a(src.getStreet(), dest, flags);
            d.x.a(src.getEstate(), dest, flags);
            d.x.a(src.getBuilding(), dest, flags);
  }

  static Booking readFromParcel(Parcel source) {
    java.lang.Integer bookingId;
    // The field order here must match writeToParcel exactly.
    bookingId = e.a(source, d.a);
    java.lang.String coverPhoto;
    coverPhoto = d.x.a(source);
    java.util.List<java.lang.String> photos;
    photos = stringListAdapter.a(source);
    java.util.List<java.lang.String> tags;
    tags = stringListAdapter.a(source);
    java.lang.String name;
    name = d.x.a(source);
    long totalPrice;
    // Each primitive long written above is read back with readLong.
    totalPrice = source.readLong();
    long totalPriceIgnoreSaving;
    totalPriceIgnoreSaving = source.readLong();
    java.lang.String checkInDate;
    checkInDate = d.x.a(source);
    java.lang.String checkOutDate;
    checkOutDate = d.x.a(source);
    java.lang.Integer nights;
    nights = e.a(source, d.a);
    Layouts layout;
    layout = layoutsAdapter.a(source);
    java.lang.Integer roomType;
    roomType = e.a(source, d.a);
    java.util.List<com.norvomex.guest.data.network.model.DescInfo> basicInfo;
    basicInfo = e.a(source, descInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.BedType> bedType;
    bedType = e.a(source, bedTypeListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.DescInfo> discounts;
    discounts = e.a(source, descInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.StrengthItem> highlightBooking;
    highlightBooking = e.a(source, strengthItemListAdapter);
    java.lang.String strength;
    strength = d.x.a(source);
    java.lang.Integer hostId;
    hostId = e.a(source, d.a);
    java.lang.String hostName;
    hostName = d.x.a(source);
    java.lang.String hostProfilePhotoUrl;
    hostProfilePhotoUrl = d.x.a(source);
    java.lang.Integer niceHost;
    niceHost = e.a(source, d.a);
    java.lang.Integer totalEverActiveListing;
    totalEverActiveListing = e.a(source, d.a);
    java.lang.String answerDuration;
    answerDuration = d.x.a(source);
    java.lang.Integer totalHostReviewsReceived;
    totalHostReviewsReceived = e.a(source, d.a);
    java.lang.Float reviewScore;
    reviewScore = e.a(source, d.d);
    java.lang.Integer reviewCount;
    reviewCount = e.a(source, d.a);
    java.util.List<com.norvomex.guest.data.network.model.ScoreDetail> reviewScoreDetail;
    reviewScoreDetail = e.a(source, scoreDetailListAdapter);
    ReviewDetail firstReview;
    firstReview = reviewDetailAdapter.a(source);
    java.lang.Double longitude;
    longitude = e.a(source, d.c);
    java.lang.Double latitude;
    latitude = e.a(source, d.c);
    java.util.List<com.norvomex.guest.data.network.model.DescInfo> landmarks;
    landmarks = e.a(source, descInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.ShowValueInfo> roomService;
    roomService = e.a(source, showValueInfoListAdapter);
    java.util.List<com.norvomex.guest.data.network.model.Facility> facility;
    facility = e.a(source, facilityListAdapter);
    java.lang.Integer cancelPolicy;
    cancelPolicy = e.a(source, d.a);
    java.util.List<com.norvomex.guest.data.network.model.ShowValueInfo> houseRules;
    houseRules = e.a(source, showValueInfoListAdapter);
    java.lang.String customAgreement;
    customAgreement = d.x.a(source);
    java.lang.Integer bookmarked;
    bookmarked = e.a(source, d.a);
    java.lang.Integer bookmarkCount;
    bookmarkCount = e.a(source, d.a);
    java.lang.String businessArea;
    businessArea = d.x.a(source);
    java.lang.Long price;
    price = e.a(source, d.e);
    java.lang.Long priceForHoliday;
    priceForHoliday = e.a(source, d.e);
    java.lang.Integer personCapacity;
    personCapacity = e.a(source, d.a);
    int extraPersonCapacity;
    extraPersonCapacity = source.readInt();
    long priceForExtraPerson;
    priceForExtraPerson = source.readLong();
    java.lang.Long cleanupFee;
    cleanupFee = e.a(source, d.e);
    java.lang.Long securityDeposit;
    securityDeposit = e.a(source, d.e);
    java.lang.String description;
    description = d.x.a(source);
    java.lang.String checkInTime;
    checkInTime = d.x.a(source);
    java.lang.String checkInTimeLatest;
    checkInTimeLatest = d.x.a(source);
    java.lang.String checkOutTime;
    checkOutTime = d.x.a(source);
    java.lang.Integer instantBook;
    instantBook = e.a(source, d.a);
    java.lang.Double reservedPercent;
    reservedPercent = e.a(source, d.c);
    java.lang.Integer watchingCount;
    watchingCount = e.a(source, d.a);
    java.lang.Integer showStatistic;
    showStatistic = e.a(source, d.a);
    java.lang.String leaveWord;
    leaveWord = d.x.a(source);
    java.lang.String detailIntro;
    detailIntro = d.x.a(source);
    java.lang.String address;
    address = d.x.a(source);
    java.lang.String nearbyIntro;
    nearbyIntro = d.x.a(source);
    District area;
    area = districtAdapter.a(source);
    java.lang.String province;
    province = d.x.a(source);
    java.lang.String city;
    city = d.x.a(source);
    java.lang.String district;
    district = d.x.a(source);
    java.lang.String street;
    street = d.x.a(source);
    java.lang.String estate;
    estate = d.x.a(source);
    java.lang.String building;
    building = d.x.a(source);
    // Every field is read before construction, then applied through setters.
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

  static Booking[] createArray(int size) {
    return new Booking[size];
  }
}
