/*
 * Pairs a reservation's dates, price and house with its ReviewDetail, and parcels through
 * PaperParcel's generated file.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A reservation with its review.
 */
@PaperParcel
class BookingReview : BaseModel(), PaperParcelable {
    var reservationId: Int? = null
    var hostReviewed: Int? = null
    var guestReviewed: Int? = null
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var bookingName: String? = null
    var bookingCoverPhoto: String? = null
    var price: Long? = null
    var review: ReviewDetail? = null

    companion object {
        /**
         * The generated creator here is named bookingReviewCreator, not CREATOR, so this reference
         * must follow the generated name.
         */
        @JvmField
        val CREATOR = PaperParcelBookingReview.bookingReviewCreator
    }
}
