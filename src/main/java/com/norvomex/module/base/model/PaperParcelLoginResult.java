/*
 * Copies a LoginResult into an Android Parcel and back, one field at a time. writeToParcel appends
 * 23 values in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order
 * into locals. It then fills a fresh LoginResult through its setters. A Parcel stores no field
 * names, only a stream of values, so both methods must always agree on the sequence and on the
 * adapter for each field.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelLoginResult {
    /**
     * Rebuilds a LoginResult from a Parcel produced by writeToParcel below; the read order here
     * mirrors the write order line for line.
     */
    static final Parcelable.Creator<LoginResult> CREATOR
            = new Parcelable.Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel source) {
            // Each read consumes the next slot in the stream. If token were read after userId, the
            // string bytes would be taken as userId's null marker and every later field would come
            // out shifted or garbled.
            String token = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // Boxed numbers go through readNullable so that a null written by writeNullable comes
            // back as null rather than 0.
            Integer userId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String profilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String backgroundImage = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String nickname = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String selfIntroduction = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer gender = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String birthdate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String school = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String phone = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String profession = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String residentCity = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer weixinBound = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer verified = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer host = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer phoneBound = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer registerDays = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            // registerAt is the only Long here and uses LONG_ADAPTER on both sides; reading it
            // with INTEGER_ADAPTER would consume too few bytes and misalign the remaining fields.
            Long registerAt = Utils.readNullable(source, StaticAdapters.LONG_ADAPTER);
            String timSig = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String invitationCode = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer betaTester = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer hostVerified = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer zhimaAuthed = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);

            // The object is built only after every value has been read, using the no-argument
            // constructor plus one setter per field, so the setters see the already-decoded
            // values.
            LoginResult instance = new LoginResult();
            instance.setToken(token);
            instance.setUserId(userId);
            instance.setProfilePhotoUrl(profilePhotoUrl);
            instance.setBackgroundImage(backgroundImage);
            instance.setNickname(nickname);
            instance.setSelfIntroduction(selfIntroduction);
            instance.setGender(gender);
            instance.setBirthdate(birthdate);
            instance.setSchool(school);
            instance.setPhone(phone);
            instance.setProfession(profession);
            instance.setResidentCity(residentCity);
            instance.setWeixinBound(weixinBound);
            instance.setVerified(verified);
            instance.setHost(host);
            instance.setPhoneBound(phoneBound);
            instance.setRegisterDays(registerDays);
            instance.setRegisterAt(registerAt);
            instance.setTimSig(timSig);
            instance.setInvitationCode(invitationCode);
            instance.setBetaTester(betaTester);
            instance.setHostVerified(hostVerified);
            instance.setZhimaAuthed(zhimaAuthed);
            return instance;
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };

    /**
     * Appends the 23 fields of value to dest in the order createFromParcel expects; adding,
     * removing or reordering a field here needs the same change there. value must be non-null,
     * since every getter is called on it.
     */
    static void writeToParcel(LoginResult value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getToken(), dest, flags);
        // Boxed fields are written with writeNullable, which records whether the value is present
        // so that null can round-trip; strings go straight through STRING_ADAPTER.
        Utils.writeNullable(value.getUserId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProfilePhotoUrl(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBackgroundImage(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNickname(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSelfIntroduction(), dest, flags);
        Utils.writeNullable(value.getGender(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBirthdate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSchool(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPhone(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProfession(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getResidentCity(), dest, flags);
        Utils.writeNullable(value.getWeixinBound(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        // The is-prefixed getters are written with INTEGER_ADAPTER and read back into Integer
        // locals for setVerified, setHost, setBetaTester, setHostVerified and setZhimaAuthed; both
        // sides must keep the same adapter for the stream to stay aligned.
        Utils.writeNullable(value.isVerified(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.isHost(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getPhoneBound(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getRegisterDays(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getRegisterAt(), dest, flags, StaticAdapters.LONG_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTimSig(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getInvitationCode(), dest, flags);
        Utils.writeNullable(value.isBetaTester(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.isHostVerified(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.isZhimaAuthed(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
