/*
 * Writes a PayInfo as three strings, a nullable Long, a nullable Integer and two more strings.
 * CREATOR reads these seven values back in that order into a new PayInfo through setters. Orders
 * carries lists of these through its PAY_INFO_LIST_CONVERTER.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelPayInfo {
  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {
    @Override
    public PayInfo[] newArray(int size) {
      return new PayInfo[size];
    }

    @Override
    public PayInfo createFromParcel(Parcel source) {
      String payAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String payMethod = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // All five strings go through the same adapter, so moving one string past another on only
      // one side compiles and silently swaps their contents.
      String paySn = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      // price is the Long and payType the Integer; exchanging these two reads mismatches their
      // sizes (8 against 4 bytes) and shifts paymentNo and note.
      Long price = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
      Integer payType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
      String paymentNo = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String note = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      PayInfo payInfo = new PayInfo();
      payInfo.setPayAt(payAt);
      payInfo.setPayMethod(payMethod);
      payInfo.setPaySn(paySn);
      payInfo.setPrice(price);
      payInfo.setPayType(payType);
      payInfo.setPaymentNo(paymentNo);
      payInfo.setNote(note);
      return payInfo;
    }
  };

  /**
   * The order of these writes is the format and must stay identical to the reads in
   * createFromParcel.
   */
  static void writeToParcel(PayInfo payInfo, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(payInfo.getPayAt(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(payInfo.getPayMethod(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(payInfo.getPaySn(), dest, flags);
    Utils.writeNullable(payInfo.getPrice(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(payInfo.getPayType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(payInfo.getPaymentNo(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(payInfo.getNote(), dest, flags);
  }
}
