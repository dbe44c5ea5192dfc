/*
 * Turns a ReviewDetail with nineteen properties into a flat sequence of Parcel values and back.
 * writeToParcel appends them in one fixed order, and CREATOR reads the same sequence before
 * setting each value on a new ReviewDetail. Boxed Integers and the ScoreDetail list go through
 * Utils' nullable helpers. Strings go straight through STRING_ADAPTER. Each list element goes
 * through the file's own adapter chain. Adding, removing or reordering a property means changing
 * both methods at the same position, or every value after it is read into the wrong field.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link ReviewDetail}. */
final class PaperParcelReviewDetail {

    /**
     * Element adapter for ScoreDetail, built with a null argument to ParcelableAdapter. It is
     * shared as a static field so that reads and writes use the same instance.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.TypeAdapter<ScoreDetail> SCORE_DETAIL_ADAPTER =
            new ParcelableAdapter<ScoreDetail>(null);
    /**
     * Wraps the element adapter so a whole List<ScoreDetail> is carried, with each element passed
     * through SCORE_DETAIL_ADAPTER. The list as a whole is still wrapped in readNullable and
     * writeNullable below.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.TypeAdapter<List<ScoreDetail>> SCORE_DETAIL_LIST_ADAPTER =
            new ListAdapter<ScoreDetail>(SCORE_DETAIL_ADAPTER);

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<ReviewDetail> CREATOR = new Parcelable.Creator<ReviewDetail>() {

        // Reads values strictly in the order writeToParcel wrote them, with the same adapter type
        // at each position. For example, the fifth value must be read as a String because
        // getPublicReview was fifth and written with STRING_ADAPTER. An Integer adapter there
        // would consume the wrong bytes.
        @Override public ReviewDetail createFromParcel(Parcel parcel) {
            Integer mAccuracy = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            Integer mCleanliness = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            Integer mCommunication = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            Integer mCheckIn = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mPublicReview = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mPrivateFeedback = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            Integer mRating = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mReviewDate = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            Integer mLocation = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mReviewerName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            // The list is read at position eleven, between reviewer name and value, matching where
            // writeToParcel writes getScoreDetails.
            List<ScoreDetail> mScoreDetails = Utils.readNullable(parcel, SCORE_DETAIL_LIST_ADAPTER);
            Integer mValue = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mReviewerAvatar = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mReviewerLocation = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);

            // The sequence continues unbroken after the blank line: recommendation, language,
            // response text, house rules, then reviewer id close it out.
            Integer mRecommendation = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mLanguage = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mResponseText = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            Integer mHouseRules = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mReviewerId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);

            // The object is built with the no-argument constructor and then filled through
            // setters, so ReviewDetail must keep both public. The setter order here does not
            // affect the parcel layout.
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

        // Called by the Parcelable machinery to size arrays of this type. It returns an array
        // whose slots are all null.
        @Override public ReviewDetail[] newArray(int size) {
            return new ReviewDetail[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(ReviewDetail source, Parcel dest, int flags) {
        // The write order below is the contract that createFromParcel reads against, one call per
        // property.
        Utils.writeNullable(source.getAccuracy(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(source.getCleanliness(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(source.getCommunication(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(source.getCheckIn(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getPublicReview(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getPrivateFeedback(), dest, flags);
        Utils.writeNullable(source.getRating(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getReviewDate(), dest, flags);
        Utils.writeNullable(source.getLocation(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getReviewerName(), dest, flags);
        Utils.writeNullable(source.getScoreDetails(), dest, flags, SCORE_DETAIL_LIST_ADAPTER);
        Utils.writeNullable(source.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getReviewerAvatar(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getReviewerLocation(), dest, flags);
        Utils.writeNullable(source.getRecommendation(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getLanguage(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getResponseText(), dest, flags);
        Utils.writeNullable(source.getHouseRules(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getReviewerId(), dest, flags);
    }
}
