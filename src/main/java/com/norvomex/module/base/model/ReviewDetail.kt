/*
 * A guest's review with its star ratings, per-category scores and likes, plus the host's reply,
 * parcelled through PaperParcel's generated creator.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A review by the guest and the host answer.
 */
@PaperParcel
class ReviewDetail : BaseModel(), PaperParcelable {
    var reviewId: Int? = null
    var bookingId: Int? = null
    var reservationId: Int? = null
    var guestId: Int? = null
    var guestName: String? = null
    var guestProfilePhotoUrl: String? = null
    /**
     * guestReviewStar is a non-null Int that stays 0 when the JSON lacks it, whereas the nullable
     * hostReviewStar stays null.
     */
    var guestReviewStar: Int = 0
    var guestReviewAt: String? = null
    var reviewLikeNum: Int? = null
    var reviewByGuest: String? = null
    var scoreDetail: List<ScoreDetail>? = null
    var hostId: Int? = null
    var hostName: String? = null
    var hostProfilePhotoUrl: String? = null
    var hostReviewStar: Int? = null
    var hostReviewAt: String? = null
    var reviewByHost: String? = null
    var isLiked: Int? = null
    var name: String? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelReviewDetail.reviewDetailCreator
    }
}
