package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/**
 * Layout is payAt, payMethod, paySn, price, payType, paymentNo, note. Strings make up five of the
 * seven fields, so misordering two of them swaps values silently rather than failing.
 */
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
      String payAt = d.x.a(source);
      String payMethod = d.x.a(source);
      String paySn = d.x.a(source);
      Long price = e.a(source, d.e);
      Integer payType = e.a(source, d.a);
      String paymentNo = d.x.a(source);
      String note = d.x.a(source);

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

  static void writeToParcel(PayInfo payInfo, Parcel dest, int flags) {
    d.x.a(payInfo.getPayAt(), dest, flags);
    d.x.a(payInfo.getPayMethod(), dest, flags);
    d.x.a(payInfo.getPaySn(), dest, flags);
    e.a(payInfo.getPrice(), dest, flags, d.e);
    e.a(payInfo.getPayType(), dest, flags, d.a);
    d.x.a(payInfo.getPaymentNo(), dest, flags);
    d.x.a(payInfo.getNote(), dest, flags);
  }
}
