/*
 * Copies a UserAuthInfo through a Parcel as six positional values. In order, they are truename, id
 * card type, id card number, AliPay account, able-to-re-verify flag and phone. Both Integers use
 * the nullable helpers, and the four Strings use STRING_ADAPTER. Each value is written as the
 * getter returns it, with no transformation. CREATOR reads them back in the same order and sets
 * them on a new object.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link UserAuthInfo}. */
final class PaperParcelUserAuthInfo {

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<UserAuthInfo> CREATOR = new Parcelable.Creator<UserAuthInfo>() {

        @Override public UserAuthInfo createFromParcel(Parcel parcel) {
            String mTruename = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            // The Integer reads at positions two and five must keep their places between the
            // strings. Otherwise, a string's bytes would be read as a nullable Integer.
            Integer mIdCardType = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mIdCardNumber = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mAliPayAccount = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            Integer mAbleToReVerify = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mPhone = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);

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
        // The flags argument reaches every adapter unchanged, and this order defines the layout
        // that createFromParcel reads.
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getTruename(), dest, flags);
        Utils.writeNullable(source.getIdCardType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getIdCardNumber(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getAliPayAccount(), dest, flags);
        Utils.writeNullable(source.getAbleToReVerify(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getPhone(), dest, flags);
    }
}
