package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.a.d;
import paperparcel.a.e;

/** Parcelable implementation for {@link UserAuthInfo}. */
final class PaperParcelUserAuthInfo {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<UserAuthInfo> CREATOR = new Parcelable.Creator<UserAuthInfo>() {

        @Override public UserAuthInfo createFromParcel(Parcel parcel) {
            // Six fields are read in writeToParcel's order. Truename, id card number, ali pay
            // account and phone share one adapter, so swapping any two on one side goes undetected
            // and mixes up their values.
            String mTruename = d.x.a(parcel);
            Integer mIdCardType = e.a(parcel, d.a);
            String mIdCardNumber = d.x.a(parcel);
            String mAliPayAccount = d.x.a(parcel);
            Integer mAbleToReVerify = e.a(parcel, d.a);
            String mPhone = d.x.a(parcel);

            UserAuthInfo userAuthInfo = new UserAuthInfo();
            userAuthInfo.setTruename(mTruename);
            userAuthInfo.setIdCardType(mIdCardType);
            userAuthInfo.setIdCardNumber(mIdCardNumber);
            userAuthInfo.setAliPayAccount(mAliPayAccount);
            userAuthInfo.setAbleToReVerify(mAbleToReVerify);
            userAuthInfo.setPhone(mPhone);
            return userAuthInfo;
        }

        @Override public UserAuthInfo[] newArray(int size) {
            return new UserAuthInfo[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(UserAuthInfo source, Parcel dest, int flags) {
        // This write sequence is the layout createFromParcel relies on. Every reorder must be
        // mirrored there.
        d.x.a(source.getTruename(), dest, flags);
        e.a(source.getIdCardType(), dest, flags, d.a);
        d.x.a(source.getIdCardNumber(), dest, flags);
        d.x.a(source.getAliPayAccount(), dest, flags);
        e.a(source.getAbleToReVerify(), dest, flags, d.a);
        d.x.a(source.getPhone(), dest, flags);
    }
}
