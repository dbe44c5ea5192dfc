/*
 * Copies a ScoreDetail to and from an Android Parcel. The string is written first and the nullable
 * score second, and the creator reads them back in that same order. ReviewDetail's list adapter
 * reaches this format through ParcelableAdapter.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelScoreDetail {
    static final Parcelable.Creator<ScoreDetail> scoreDetailCreator = new Parcelable.Creator<ScoreDetail>() {
        @Override
        public ScoreDetail createFromParcel(Parcel in) {
            String show = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            Integer score = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);

            ScoreDetail scoreDetail = new ScoreDetail();
            scoreDetail.setShow(show);
            scoreDetail.setScore(score);
            return scoreDetail;
        }
        @Override
        public ScoreDetail[] newArray(int size) {
            return new ScoreDetail[size];
        }
    };

    /**
     * The order here must match createFromParcel exactly: show first, then score.
     */
    static void writeToParcel(ScoreDetail value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
        Utils.writeNullable(value.getScore(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    }
}
