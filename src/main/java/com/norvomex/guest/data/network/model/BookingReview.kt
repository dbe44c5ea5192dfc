/*
 * Describes one reservation together with its review state. Gson builds it from a JSONObject, and
 * PaperParcel lets it travel between Android components as a Parcelable.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BookingReview : BaseModel(), PaperParcelable {
    var reservationId: Int? = null
    var bookingName: String? = null
    var bookingCoverPhoto: String? = null
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var price: Long? = null

    var guestReviewed: Int? = null
    var hostReviewed: Int? = null
    var review: ReviewDetail? = null


    companion object {
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR: Parcelable.Creator<BookingReview> = PaperParcelBookingReview.CREATOR
        /**
         * Round-trips the JSONObject through its string form, so keys must match these property
         * names.
         */
        fun fromJson(jsonObject: JSONObject): BookingReview = Gson().fromJson(jsonObject.toString(), BookingReview::class.java)
    }
}
