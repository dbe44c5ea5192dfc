/*
 * Copies a MessageConversation into a Parcel and back. writeToParcel emits 19 values in a fixed
 * sequence, and CREATOR reads them in the same sequence before applying them through setters.
 * Nullable Integer and Boolean fields carry their own presence marker, and strings use
 * STRING_ADAPTER. The two method bodies form one wire format, so any field change must be mirrored
 * in both.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelMessageConversation {
    /**
     * Reconstructs a conversation from data written by writeToParcel; positions, not names, decide
     * which value lands in which field.
     */
    static final Parcelable.Creator<MessageConversation> CREATOR
            = new Parcelable.Creator<MessageConversation>() {
        @Override
        public MessageConversation createFromParcel(Parcel source) {
            // Integer ids such as conversationId, guestId and hostId may be null and are restored
            // as null when they were written as null.
            Integer conversationId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer systemNotice = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer guestId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer hostId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String nickname = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String profilePhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer status = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String statusLabel = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer bookingId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String bookingName = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String checkInDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String checkOutDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer reservationId = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String updatedAt = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String lastNoticeContent = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String lastNoticeDate = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // read is the only Boolean field; it uses BOOLEAN_ADAPTER on both sides, while
            // systemNotice, despite its getter being isSystemNotice, is handled as an Integer on
            // both sides.
            Boolean read = Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER);
            String bookingCoverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String lastMsg = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

            // Built with the no-argument constructor, then populated by setters once the whole
            // stream for this object has been consumed.
            MessageConversation instance = new MessageConversation();
            instance.setConversationId(conversationId);
            instance.setSystemNotice(systemNotice);
            instance.setGuestId(guestId);
            instance.setHostId(hostId);
            instance.setNickname(nickname);
            instance.setProfilePhoto(profilePhoto);
            instance.setStatus(status);
            instance.setStatusLabel(statusLabel);
            instance.setBookingId(bookingId);
            instance.setBookingName(bookingName);
            instance.setCheckInDate(checkInDate);
            instance.setCheckOutDate(checkOutDate);
            instance.setReservationId(reservationId);
            instance.setUpdatedAt(updatedAt);
            instance.setLastNoticeContent(lastNoticeContent);
            instance.setLastNoticeDate(lastNoticeDate);
            instance.setRead(read);
            instance.setBookingCoverPhoto(bookingCoverPhoto);
            instance.setLastMsg(lastMsg);
            return instance;
        }

        @Override
        public MessageConversation[] newArray(int size) {
            return new MessageConversation[size];
        }
    };

    /**
     * Serialises value in the order conversationId, systemNotice, guestId, hostId, nickname and so
     * on down to lastMsg, matching the reads above one to one.
     */
    static void writeToParcel(MessageConversation value, Parcel dest, int flags) {
        Utils.writeNullable(value.getConversationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        // isSystemNotice is written through INTEGER_ADAPTER to match the Integer read for
        // setSystemNotice.
        Utils.writeNullable(value.isSystemNotice(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getGuestId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNickname(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getProfilePhoto(), dest, flags);
        Utils.writeNullable(value.getStatus(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStatusLabel(), dest, flags);
        Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckInDate(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCheckOutDate(), dest, flags);
        Utils.writeNullable(value.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getUpdatedAt(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLastNoticeContent(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLastNoticeDate(), dest, flags);
        // Must stay BOOLEAN_ADAPTER to match the read of read; switching only one side would
        // desynchronise bookingCoverPhoto and lastMsg.
        Utils.writeNullable(value.isRead(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getBookingCoverPhoto(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLastMsg(), dest, flags);
    }
}
