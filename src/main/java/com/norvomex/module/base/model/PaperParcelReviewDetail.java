/*
 * Copies a ReviewDetail, including its nested list of ScoreDetail values, to and from an Android
 * Parcel. writeToParcel writes nineteen values in a fixed order, and the creator reads them back
 * in that same order before setting them on a new ReviewDetail. Two static adapters are set up
 * once and shared by both directions: one for a single ScoreDetail and one for a list of them.
 * Because a Parcel is a plain sequence with no field names, any change to one method's order must
 * be made in the other as well.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelReviewDetail {
    /**
     * Java runs static initialisers in textual order. This element adapter must therefore stay
     * above the list adapter that wraps it; if the two lines were swapped, ListAdapter would be
     * built with a null element adapter.
     */
    static final TypeAdapter<ScoreDetail> scoreDetailAdapter = new ParcelableAdapter<>(null);
    static final TypeAdapter<List<ScoreDetail>> scoreDetailListAdapter = new ListAdapter<>(scoreDetailAdapter);
    static final Parcelable.Creator<ReviewDetail> reviewDetailCreator = new Parcelable.Creator<ReviewDetail>() {
        @Override
        public ReviewDetail createFromParcel(Parcel in) {
            Integer reviewId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            Integer bookingId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            Integer reservationId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            Integer guestId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            String guestName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            String guestProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            // guestReviewStar is the only field here read as a bare int, with no null marker in
            // front of it. writeToParcel matches it with writeInt, so if the field ever becomes
            // nullable, both sides must change together.
            int guestReviewStar = in.readInt();
            String guestReviewAt = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            Integer reviewLikeNum = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            String reviewByGuest = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            // The list itself can be null through readNullable, and each element is read with
            // scoreDetailAdapter. For example, a list written with two scores comes back as a
            // two-element list of new ScoreDetail objects.
            List<ScoreDetail> scoreDetail = Utils.readNullable(in, scoreDetailListAdapter);
            Integer hostId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            String hostName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            String hostProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            Integer hostReviewStar = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            String hostReviewAt = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            String reviewByHost = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            // The liked flag is stored as an Integer, not a boolean. It is written from isLiked()
            // and handed to setLiked unchanged, null included.
            Integer isLiked = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
            String name = StaticAdapters.STRING_ADAPTER.readFromParcel(in);

            ReviewDetail reviewDetail = new ReviewDetail();
            reviewDetail.setReviewId(reviewId);
            reviewDetail.setBookingId(bookingId);
            reviewDetail.setReservationId(reservationId);
            reviewDetail.setGuestId(guestId);
            reviewDetail.setGuestName(guestName);
            reviewDetail.setGuestProfilePhotoUrl(guestProfilePhotoUrl);
            reviewDetail.setGuestReviewStar(guestReviewStar);
            reviewDetail.setGuestReviewAt(guestReviewAt);
            reviewDetail.setReviewLikeNum(reviewLikeNum);
            reviewDetail.setReviewByGuest(reviewByGuest);
            reviewDetail.setScoreDetail(scoreDetail);
            reviewDetail.setHostId(hostId);
            reviewDetail.setHostName(hostName);
            reviewDetail.setHostProfilePhotoUrl(hostProfilePhotoUrl);
            reviewDetail.setHostReviewStar(hostReviewStar);
            reviewDetail.setHostReviewAt(hostReviewAt);
            reviewDetail.setReviewByHost(reviewByHost);
            reviewDetail.setLiked(isLiked);
            reviewDetail.setName(name);
            return reviewDetail;
        }
        @Override
        public ReviewDetail[] newArray(int size) {
            return new ReviewDetail[size];
        }
    };

    /**
     * This writes nineteen values in exactly the order createFromParcel reads them. For example,
     * hostId follows the score list, so a field inserted between them must be inserted at the same
     * spot in both methods.
     */
    static void writeToParcel(ReviewDetail value, Parcel dest, int flags) {
        Utils.writeNullable(value.getReviewId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getBookingId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getReservationId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getGuestId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestProfilePhotoUrl(), dest, flags);
        // This is written raw with writeInt to match the bare readInt in createFromParcel.
        // Wrapping it in writeNullable on one side only would shift every later field by one
        // marker.
        dest.writeInt(value.getGuestReviewStar());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getGuestReviewAt(), dest, flags);
        Utils.writeNullable(value.getReviewLikeNum(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewByGuest(), dest, flags);
        Utils.writeNullable(value.getScoreDetail(), dest, flags, scoreDetailListAdapter);
        Utils.writeNullable(value.getHostId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostProfilePhotoUrl(), dest, flags);
        Utils.writeNullable(value.getHostReviewStar(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHostReviewAt(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getReviewByHost(), dest, flags);
        Utils.writeNullable(value.isLiked(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    }
}
