/*
 * Gathers a booking order's dates, counts, price, coupon, discount, guest identity and
 * directlySellCode; unlike BookingOrdersCouponRequest it is a plain BaseModel, not parcelable.
 */
package com.norvomex.guest.data.network.request

import com.norvomex.guest.data.network.model.OrdersCoupon
import com.norvomex.module.base.model.BaseModel

class BookingOrdersRequest : BaseModel() {
    var bookingId: Int? = null
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var nights: Int? = null
    var numberOfGuests: Int? = null
    var price: Long? = null
    var coupon: OrdersCoupon? = null
    /**
     * Shares the OrdersCoupon type with coupon, so the two are told apart only by field name.
     */
    var discount: OrdersCoupon? = null
    var guestName: String? = null
    var idCardNumber: String? = null
    /** 取消政策 */
    var cancellationPolicy: Int? = null
    var directlySellCode: String? = null

    var travelCreditSavings: Int? = null
}
