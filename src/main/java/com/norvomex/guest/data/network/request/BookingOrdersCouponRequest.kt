/*
 * Bundles booking id, stay dates as strings, nights, guest count, coupon id, discount type and
 * price into one parcelable request object.
 */
package com.norvomex.guest.data.network.request

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import java.util.Date
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BookingOrdersCouponRequest : BaseModel(), PaperParcelable {
    var bookingId: Int? = null

    var checkInDate: String? = null

    var checkOutDate: String? = null

    var couponId: Int? = null

    var discountType: Int? = null

    var nights: Int? = null

    var numberOfGuests: Int? = null

    var price: Long? = null

    @Transient
    var checkIn: Date? = null

    @Transient
    var checkOut: Date? = null

    companion object {
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<BookingOrdersCouponRequest> = PaperParcelBookingOrdersCouponRequest.CREATOR
    }
}
