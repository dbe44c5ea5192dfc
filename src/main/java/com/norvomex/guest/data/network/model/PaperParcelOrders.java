/*
 * Flattens an Orders record into a Parcel and back. writeToParcel emits 53 values in a fixed
 * sequence: strings, nullable Integer, Long and Double wrappers, nested Parcelable models and
 * lists of them. CREATOR.createFromParcel consumes the same sequence into locals, then builds an
 * empty Orders and applies every value through its setters. The static converters are shared by
 * both directions and let nested types such as layout, area, price detail, reviews, house rules
 * and payments travel inside the same Parcel. A Parcel carries no field names, so the two methods
 * form one contract and must change together.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelOrders {
  /**
   * Single-object adapters for nested models; each is created once when the class loads and reused
   * by every read and write.
   */
  static final paperparcel.TypeAdapter<Layouts> LAYOUTS_CONVERTER = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<District> DISTRICT_CONVERTER = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<ShowValue> SHOW_VALUE_CONVERTER = new ParcelableAdapter<>(null);

  /**
   * List adapter named after the field it serves; it encodes each house rule through
   * SHOW_VALUE_CONVERTER.
   */
  static final paperparcel.TypeAdapter<List<ShowValue>> HOUSE_RULES_CONVERTER = new ListAdapter<>(SHOW_VALUE_CONVERTER);

  static final paperparcel.TypeAdapter<PriceNightTotal> PRICE_NIGHT_TOTAL_CONVERTER = new ParcelableAdapter<>(null);

  /**
   * PRICE_NIGHT_TOTAL_CONVERTER is reached only through this list adapter, for basePriceDetail.
   */
  static final paperparcel.TypeAdapter<List<PriceNightTotal>> PRICE_NIGHT_TOTAL_LIST_CONVERTER = new ListAdapter<>(PRICE_NIGHT_TOTAL_CONVERTER);

  static final paperparcel.TypeAdapter<PriceList> PRICE_LIST_CONVERTER = new ParcelableAdapter<>(null);

  /**
   * Serves two fields, guestReview and then hostReview; because they share one adapter, only their
   * position in the sequence tells them apart.
   */
  static final paperparcel.TypeAdapter<Review> REVIEW_CONVERTER = new ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<PayInfo> PAY_INFO_CONVERTER = new ParcelableAdapter<>(null);

  /**
   * List adapter for payments, delegating each element to PAY_INFO_CONVERTER.
   */
  static final paperparcel.TypeAdapter<List<PayInfo>> PAY_INFO_LIST_CONVERTER = new ListAdapter<>(PAY_INFO_CONVERTER);

  /**
   * Rebuilds an Orders from a Parcel produced by writeToParcel; the parcel must be positioned at
   * the start of that record.
   */
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<Orders> CREATOR = new Parcelable.Creator<Orders>() {
    @Override
    public Orders[] newArray(int size) {
      // Standard Creator hook for typed arrays; every slot starts as null.
      return new Orders[size];
    }

    @Override
    public Orders createFromParcel(Parcel source) {
      // Every value is read into a local first, strictly in write order; the setters below only
      // copy already-read values, so their own order does not matter.
      Integer reservationId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String confirmationCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer status = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String checkInTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String checkOutTime = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer nights = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer numberOfGuests = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // price, averagePrice, cleanFee, securityDeposit and expireAt go through LONG_ADAPTER, while the
      // Integer fields go through INTEGER_ADAPTER. The reader must pass the same one the writer used for each
      // field.
      Long price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String bookingCoverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer roomType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // Nested objects are read straight through their converter, without readNullable. This
      // mirrors writeToParcel, which also calls the converter directly for layout, area,
      // priceDetail and both reviews.
      Layouts layout = LAYOUTS_CONVERTER.readFromParcel(source);
      Integer personCapacity = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      District area = DISTRICT_CONVERTER.readFromParcel(source);
      // Longitude comes first, then latitude; both are Double, so swapping them on one side
      // compiles and shows up only as a wrong position.
      Double longitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      Double latitude = Utils.readNullable(source, StaticAdapters.DOUBLE_ADAPTER);
      String street = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String estate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String building = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String guestName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer guestId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String guestProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer guestIsVerified = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer hostId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String hostName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String hostProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer hostIsVerified = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String hostSummary = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // readNullable keeps a null house-rules list as null, distinct from an empty list.
      List<ShowValue> houseRules = Utils.readNullable(source, HOUSE_RULES_CONVERTER);
      String customAgreement = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String leaveWord = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer extraGuests = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Integer extraFee = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Long averagePrice = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      List<PriceNightTotal> basePriceDetail = Utils.readNullable(source, PRICE_NIGHT_TOTAL_LIST_CONVERTER);
      Long cleanFee = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Long securityDeposit = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      String cancelReason = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      PriceList priceDetail = PRICE_LIST_CONVERTER.readFromParcel(source);
      Integer guestReviewed = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // The pattern reviewed flag (Integer) then Review appears twice, guest first and host
      // second; reversing the two pairs on one side swaps the reviews silently.
      Review guestReview = REVIEW_CONVERTER.readFromParcel(source);
      Integer hostReviewed = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      Review hostReview = REVIEW_CONVERTER.readFromParcel(source);
      String pendingBeganAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      List<PayInfo> payments = Utils.readNullable(source, PAY_INFO_LIST_CONVERTER);
      Long expireAt = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      String shareUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String city = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      Integer itemViewType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      // This is the last value of the record; anything the caller writes after it in the same
      // Parcel starts at the position reached here.
      Integer orderTotal = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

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
   * Writes the 53 values in exactly the order createFromParcel reads them; adding a field means
   * inserting one write here and one read at the same position there.
   */
  static void writeToParcel(Orders orders, Parcel dest, int flags) {
    Utils.writeNullable(orders.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getConfirmationCode(), dest, flags);
    Utils.writeNullable(orders.getStatus(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getCheckInDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getCheckOutDate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getCheckInTime(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getCheckOutTime(), dest, flags);
    Utils.writeNullable(orders.getNights(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(orders.getNumberOfGuests(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    // A Parcel long takes 8 bytes and an int 4, so pairing this LONG write with an INTEGER read
    // would shift every later field by 4 bytes.
    Utils.writeNullable(orders.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getName(), dest, flags);
    Utils.writeNullable(orders.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getBookingCoverPhoto(), dest, flags);
    Utils.writeNullable(orders.getRoomType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    LAYOUTS_CONVERTER.writeToParcel(orders.getLayout(), dest, flags);
    Utils.writeNullable(orders.getPersonCapacity(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    DISTRICT_CONVERTER.writeToParcel(orders.getArea(), dest, flags);
    Utils.writeNullable(orders.getLongitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    Utils.writeNullable(orders.getLatitude(), dest, flags, StaticAdapters.DOUBLE_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getStreet(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getEstate(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getBuilding(), dest, flags);
    // Guest block: name, id, photo URL, verified flag. The host block starting at hostId repeats
    // this shape and adds hostSummary.
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getGuestName(), dest, flags);
    Utils.writeNullable(orders.getGuestId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getGuestProfilePhotoUrl(), dest, flags);
    Utils.writeNullable(orders.getGuestIsVerified(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(orders.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getHostName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getHostProfilePhotoUrl(), dest, flags);
    Utils.writeNullable(orders.getHostIsVerified(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getHostSummary(), dest, flags);
    // Lists go through writeNullable, so a null list and an empty list stay distinguishable after
    // the round trip.
    Utils.writeNullable(orders.getHouseRules(), dest, flags, HOUSE_RULES_CONVERTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getCustomAgreement(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getLeaveWord(), dest, flags);
    Utils.writeNullable(orders.getExtraGuests(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(orders.getExtraFee(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(orders.getAveragePrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(orders.getBasePriceDetail(), dest, flags, PRICE_NIGHT_TOTAL_LIST_CONVERTER);
    Utils.writeNullable(orders.getCleanFee(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(orders.getSecurityDeposit(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getCancelReason(), dest, flags);
    PRICE_LIST_CONVERTER.writeToParcel(orders.getPriceDetail(), dest, flags);
    Utils.writeNullable(orders.getGuestReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    REVIEW_CONVERTER.writeToParcel(orders.getGuestReview(), dest, flags);
    Utils.writeNullable(orders.getHostReviewed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    REVIEW_CONVERTER.writeToParcel(orders.getHostReview(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getPendingBeganAt(), dest, flags);
    Utils.writeNullable(orders.getPayments(), dest, flags, PAY_INFO_LIST_CONVERTER);
    Utils.writeNullable(orders.getExpireAt(), dest, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getShareUrl(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(orders.getCity(), dest, flags);
    // itemViewType and orderTotal close the record; a field appended after them must also be read
    // after orderTotal in createFromParcel.
    Utils.writeNullable(orders.getItemViewType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    Utils.writeNullable(orders.getOrderTotal(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
