package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Parcel layout for Orders holds 53 fields in one fixed sequence. Any field added, removed or
 * moved must change createFromParcel and writeToParcel at the same position. Otherwise every later
 * field is read from the wrong bytes.
 */
final class PaperParcelOrders {
  static final paperparcel.a_2<Layouts> LAYOUTS_CONVERTER = new b_2<>(null);

  static final paperparcel.a_2<District> DISTRICT_CONVERTER = new b_2<>(null);

  static final paperparcel.a_2<ShowValue> SHOW_VALUE_CONVERTER = new b_2<>(null);

  /**
   * Each list converter takes the element converter declared just above it, so every such pair
   * must keep this declaration order.
   */
  static final paperparcel.a_2<List<ShowValue>> HOUSE_RULES_CONVERTER = new a_2<>(SHOW_VALUE_CONVERTER);

  static final paperparcel.a_2<PriceNightTotal> PRICE_NIGHT_TOTAL_CONVERTER = new b_2<>(null);

  static final paperparcel.a_2<List<PriceNightTotal>> PRICE_NIGHT_TOTAL_LIST_CONVERTER = new a_2<>(PRICE_NIGHT_TOTAL_CONVERTER);

  static final paperparcel.a_2<PriceList> PRICE_LIST_CONVERTER = new b_2<>(null);

  /**
   * One instance serves both guestReview and hostReview.
   */
  static final paperparcel.a_2<Review> REVIEW_CONVERTER = new b_2<>(null);

  static final paperparcel.a_2<PayInfo> PAY_INFO_CONVERTER = new b_2<>(null);

  static final paperparcel.a_2<List<PayInfo>> PAY_INFO_LIST_CONVERTER = new a_2<>(PAY_INFO_CONVERTER);

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<Orders> CREATOR = new Parcelable.Creator<Orders>() {
    @Override
    public Orders[] newArray(int size) {
      return new Orders[size];
    }

    @Override
    public Orders createFromParcel(Parcel source) {
      // The read order below mirrors writeToParcel line for line; keep the two in step.
      Integer reservationId = e.a(source, d.a);
      String confirmationCode = d.x.a(source);
      Integer status = e.a(source, d.a);
      String checkInDate = d.x.a(source);
      String checkOutDate = d.x.a(source);
      String checkInTime = d.x.a(source);
      String checkOutTime = d.x.a(source);
      Integer nights = e.a(source, d.a);
      Integer numberOfGuests = e.a(source, d.a);
      // price, averagePrice, cleanFee, securityDeposit and expireAt go through d.e, while the
      // Integer fields go through d.a. The reader must pass the same one the writer used for each
      // field.
      Long price = e.a(source, d.e);
      String name = d.x.a(source);
      Integer bookingId = e.a(source, d.a);
      String bookingCoverPhoto = d.x.a(source);
      Integer roomType = e.a(source, d.a);
      Layouts layout = LAYOUTS_CONVERTER.a(source);
      Integer personCapacity = e.a(source, d.a);
      District area = DISTRICT_CONVERTER.a(source);
      // Longitude comes before latitude on both sides. Both are Double, so transposing them gives
      // swapped coordinates rather than an error.
      Double longitude = e.a(source, d.c);
      Double latitude = e.a(source, d.c);
      String street = d.x.a(source);
      String estate = d.x.a(source);
      String building = d.x.a(source);
      String guestName = d.x.a(source);
      Integer guestId = e.a(source, d.a);
      String guestProfilePhotoUrl = d.x.a(source);
      Integer guestIsVerified = e.a(source, d.a);
      Integer hostId = e.a(source, d.a);
      String hostName = d.x.a(source);
      String hostProfilePhotoUrl = d.x.a(source);
      Integer hostIsVerified = e.a(source, d.a);
      String hostSummary = d.x.a(source);
      List<ShowValue> houseRules = e.a(source, HOUSE_RULES_CONVERTER);
      String customAgreement = d.x.a(source);
      String leaveWord = d.x.a(source);
      Integer extraGuests = e.a(source, d.a);
      Integer extraFee = e.a(source, d.a);
      Long averagePrice = e.a(source, d.e);
      List<PriceNightTotal> basePriceDetail = e.a(source, PRICE_NIGHT_TOTAL_LIST_CONVERTER);
      Long cleanFee = e.a(source, d.e);
      Long securityDeposit = e.a(source, d.e);
      String cancelReason = d.x.a(source);
      PriceList priceDetail = PRICE_LIST_CONVERTER.a(source);
      // Each reviewed flag is followed by its review: the guest pair first, then the host pair.
      Integer guestReviewed = e.a(source, d.a);
      Review guestReview = REVIEW_CONVERTER.a(source);
      Integer hostReviewed = e.a(source, d.a);
      Review hostReview = REVIEW_CONVERTER.a(source);
      String pendingBeganAt = d.x.a(source);
      List<PayInfo> payments = e.a(source, PAY_INFO_LIST_CONVERTER);
      Long expireAt = e.a(source, d.e);
      String shareUrl = d.x.a(source);
      String city = d.x.a(source);
      Integer itemViewType = e.a(source, d.a);
      Integer orderTotal = e.a(source, d.a);

      // All values are read before the object is built, so the order of the setters has no effect
      // on the parcel.
      Orders orders = new Orders();
      orders.setReservationId(reservationId);
      orders.setConfirmationCode(confirmationCode);
      orders.setStatus(status);
      orders.setCheckInDate(checkInDate);
      orders.setCheckOutDate(checkOutDate);
      orders.setCheckInTime(checkInTime);
      orders.setCheckOutTime(checkOutTime);
      orders.setNights(nights);
      orders.setNumberOfGuests(numberOfGuests);
      orders.setPrice(price);
      orders.setName(name);
      orders.setBookingId(bookingId);
      orders.setBookingCoverPhoto(bookingCoverPhoto);
      orders.setRoomType(roomType);
      orders.setLayout(layout);
      orders.setPersonCapacity(personCapacity);
      orders.setArea(area);
      orders.setLongitude(longitude);
      orders.setLatitude(latitude);
      orders.setStreet(street);
      orders.setEstate(estate);
      orders.setBuilding(building);
      orders.setGuestName(guestName);
      orders.setGuestId(guestId);
      orders.setGuestProfilePhotoUrl(guestProfilePhotoUrl);
      orders.setGuestIsVerified(guestIsVerified);
      orders.setHostId(hostId);
      orders.setHostName(hostName);
      orders.setHostProfilePhotoUrl(hostProfilePhotoUrl);
      orders.setHostIsVerified(hostIsVerified);
      orders.setHostSummary(hostSummary);
      orders.setHouseRules(houseRules);
      orders.setCustomAgreement(customAgreement);
      orders.setLeaveWord(leaveWord);
      orders.setExtraGuests(extraGuests);
      orders.setExtraFee(extraFee);
      orders.setAveragePrice(averagePrice);
      orders.setBasePriceDetail(basePriceDetail);
      orders.setCleanFee(cleanFee);
      orders.setSecurityDeposit(securityDeposit);
      orders.setCancelReason(cancelReason);
      orders.setPriceDetail(priceDetail);
      orders.setGuestReviewed(guestReviewed);
      orders.setGuestReview(guestReview);
      orders.setHostReviewed(hostReviewed);
      orders.setHostReview(hostReview);
      orders.setPendingBeganAt(pendingBeganAt);
      orders.setPayments(payments);
      orders.setExpireAt(expireAt);
      orders.setShareUrl(shareUrl);
      orders.setCity(city);
      orders.setItemViewType(itemViewType);
      orders.setOrderTotal(orderTotal);
      return orders;
    }
  };

  /**
   * This writes the same sequence createFromParcel reads, so both methods must change together.
   */
  static void writeToParcel(Orders orders, Parcel dest, int flags) {
    e.a(orders.getReservationId(), dest, flags, d.a);
    d.x.a(orders.getConfirmationCode(), dest, flags);
    e.a(orders.getStatus(), dest, flags, d.a);
    d.x.a(orders.getCheckInDate(), dest, flags);
    d.x.a(orders.getCheckOutDate(), dest, flags);
    d.x.a(orders.getCheckInTime(), dest, flags);
    d.x.a(orders.getCheckOutTime(), dest, flags);
    e.a(orders.getNights(), dest, flags, d.a);
    e.a(orders.getNumberOfGuests(), dest, flags, d.a);
    e.a(orders.getPrice(), dest, flags, d.e);
    d.x.a(orders.getName(), dest, flags);
    e.a(orders.getBookingId(), dest, flags, d.a);
    d.x.a(orders.getBookingCoverPhoto(), dest, flags);
    e.a(orders.getRoomType(), dest, flags, d.a);
    // Layouts, District, PriceList and Review are written through their own converters directly,
    // matching the direct converter reads in createFromParcel.
    LAYOUTS_CONVERTER.a(orders.getLayout(), dest, flags);
    e.a(orders.getPersonCapacity(), dest, flags, d.a);
    DISTRICT_CONVERTER.a(orders.getArea(), dest, flags);
    e.a(orders.getLongitude(), dest, flags, d.c);
    e.a(orders.getLatitude(), dest, flags, d.c);
    d.x.a(orders.getStreet(), dest, flags);
    d.x.a(orders.getEstate(), dest, flags);
    d.x.a(orders.getBuilding(), dest, flags);
    d.x.a(orders.getGuestName(), dest, flags);
    e.a(orders.getGuestId(), dest, flags, d.a);
    d.x.a(orders.getGuestProfilePhotoUrl(), dest, flags);
    e.a(orders.getGuestIsVerified(), dest, flags, d.a);
    e.a(orders.getHostId(), dest, flags, d.a);
    d.x.a(orders.getHostName(), dest, flags);
    d.x.a(orders.getHostProfilePhotoUrl(), dest, flags);
    e.a(orders.getHostIsVerified(), dest, flags, d.a);
    d.x.a(orders.getHostSummary(), dest, flags);
    e.a(orders.getHouseRules(), dest, flags, HOUSE_RULES_CONVERTER);
    d.x.a(orders.getCustomAgreement(), dest, flags);
    d.x.a(orders.getLeaveWord(), dest, flags);
    e.a(orders.getExtraGuests(), dest, flags, d.a);
    e.a(orders.getExtraFee(), dest, flags, d.a);
    e.a(orders.getAveragePrice(), dest, flags, d.e);
    e.a(orders.getBasePriceDetail(), dest, flags, PRICE_NIGHT_TOTAL_LIST_CONVERTER);
    e.a(orders.getCleanFee(), dest, flags, d.e);
    e.a(orders.getSecurityDeposit(), dest, flags, d.e);
    d.x.a(orders.getCancelReason(), dest, flags);
    PRICE_LIST_CONVERTER.a(orders.getPriceDetail(), dest, flags);
    e.a(orders.getGuestReviewed(), dest, flags, d.a);
    REVIEW_CONVERTER.a(orders.getGuestReview(), dest, flags);
    e.a(orders.getHostReviewed(), dest, flags, d.a);
    REVIEW_CONVERTER.a(orders.getHostReview(), dest, flags);
    d.x.a(orders.getPendingBeganAt(), dest, flags);
    e.a(orders.getPayments(), dest, flags, PAY_INFO_LIST_CONVERTER);
    e.a(orders.getExpireAt(), dest, flags, d.e);
    d.x.a(orders.getShareUrl(), dest, flags);
    d.x.a(orders.getCity(), dest, flags);
    e.a(orders.getItemViewType(), dest, flags, d.a);
    e.a(orders.getOrderTotal(), dest, flags, d.a);
  }
}
