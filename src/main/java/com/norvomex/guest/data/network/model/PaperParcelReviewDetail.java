package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/** Parcelable implementation for {@link ReviewDetail}. */
final class PaperParcelReviewDetail {

    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.a_2<ScoreDetail> SCORE_DETAIL_ADAPTER =
            new b_2<ScoreDetail>(null);
    /**
     * Built from SCORE_DETAIL_ADAPTER, so this declaration must stay below it. Static fields
     * initialize in textual order, and swapping the two would pass null here.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.a_2<List<ScoreDetail>> SCORE_DETAIL_LIST_ADAPTER =
            new a_2<ScoreDetail>(SCORE_DETAIL_ADAPTER);

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<ReviewDetail> CREATOR = new Parcelable.Creator<ReviewDetail>() {

        // Nineteen fields are read in the exact order writeToParcel writes them. A new field needs
        // its read and its write inserted at the same position on both sides, with the same
        // adapter.
        @Override public ReviewDetail createFromParcel(Parcel parcel) {
            Integer mAccuracy = e.a(parcel, d.a);
            Integer mCleanliness = e.a(parcel, d.a);
            Integer mCommunication = e.a(parcel, d.a);
            Integer mCheckIn = e.a(parcel, d.a);
            String mPublicReview = d.x.a(parcel);
            String mPrivateFeedback = d.x.a(parcel);
            Integer mRating = e.a(parcel, d.a);
            String mReviewDate = d.x.a(parcel);
            Integer mLocation = e.a(parcel, d.a);
            String mReviewerName = d.x.a(parcel);
            // The list is read through the same adapter instance that writeToParcel writes it
            // with, so the element encoding matches on both sides.
            List<ScoreDetail> mScoreDetails = e.a(parcel, SCORE_DETAIL_LIST_ADAPTER);
            Integer mValue = e.a(parcel, d.a);
            String mReviewerAvatar = d.x.a(parcel);
            String mReviewerLocation = d.x.a(parcel);

            Integer mRecommendation = e.a(parcel, d.a);
            String mLanguage = d.x.a(parcel);
            String mResponseText = d.x.a(parcel);
            Integer mHouseRules = e.a(parcel, d.a);
            String mReviewerId = d.x.a(parcel);

            // Setter order is free. Only the read order above is bound to the parcel layout.
            ReviewDetail reviewDetail = new ReviewDetail();
            reviewDetail.setAccuracy(mAccuracy);
            reviewDetail.setCleanliness(mCleanliness);
            reviewDetail.setCommunication(mCommunication);
            reviewDetail.setCheckIn(mCheckIn);
            reviewDetail.setPublicReview(mPublicReview);
            reviewDetail.setPrivateFeedback(mPrivateFeedback);
            reviewDetail.setRating(mRating);
            reviewDetail.setReviewDate(mReviewDate);
            reviewDetail.setLocation(mLocation);
            reviewDetail.setReviewerName(mReviewerName);
            reviewDetail.setScoreDetails(mScoreDetails);
            reviewDetail.setValue(mValue);
            reviewDetail.setReviewerAvatar(mReviewerAvatar);
            reviewDetail.setReviewerLocation(mReviewerLocation);
            reviewDetail.setRecommendation(mRecommendation);
            reviewDetail.setLanguage(mLanguage);
            reviewDetail.setResponseText(mResponseText);
            reviewDetail.setHouseRules(mHouseRules);
            reviewDetail.setReviewerId(mReviewerId);
            return reviewDetail;
        }

        // Parcel calls this when unmarshalling an array of ReviewDetail, passing the element count
        // it read.
        @Override public ReviewDetail[] newArray(int size) {
            return new ReviewDetail[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(ReviewDetail source, Parcel dest, int flags) {
        // This write order is the parcel layout and must mirror createFromParcel line for line.
        // Any reordering has to change both methods together.
        e.a(source.getAccuracy(), dest, flags, d.a);
        e.a(source.getCleanliness(), dest, flags, d.a);
        e.a(source.getCommunication(), dest, flags, d.a);
        e.a(source.getCheckIn(), dest, flags, d.a);
        d.x.a(source.getPublicReview(), dest, flags);
        d.x.a(source.getPrivateFeedback(), dest, flags);
        e.a(source.getRating(), dest, flags, d.a);
        d.x.a(source.getReviewDate(), dest, flags);
        e.a(source.getLocation(), dest, flags, d.a);
        d.x.a(source.getReviewerName(), dest, flags);
        e.a(source.getScoreDetails(), dest, flags, SCORE_DETAIL_LIST_ADAPTER);
        e.a(source.getValue(), dest, flags, d.a);
        d.x.a(source.getReviewerAvatar(), dest, flags);
        d.x.a(source.getReviewerLocation(), dest, flags);
        e.a(source.getRecommendation(), dest, flags, d.a);
        d.x.a(source.getLanguage(), dest, flags);
        d.x.a(source.getResponseText(), dest, flags);
        e.a(source.getHouseRules(), dest, flags, d.a);
        d.x.a(source.getReviewerId(), dest, flags);
    }
}
