/*
 * Holds an order's estimated price breakdown, with nested base-price, coupon and discount lists.
 * fromJson fills it through Gson, and the CREATOR that PaperParcel generates writes it to an
 * Android Parcel and reads it back.
 */
package com.norvomex.guest.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class OrdersEstimatePriceDetail: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelOrdersEstimatePriceDetail.CREATOR
        @Transient private val somethingToExclude = 10000L

        /**
         * Parses by handing the JSON text, not the JSONObject itself, to fromJson with this class as
         * the target type.
         */
        fun fromJson(jsonObject: JSONObject): OrdersEstimatePriceDetail {
            // A new Gson is built on each call. Keys that are absent from the JSON leave the
            // property initializers in place.
            return Gson().fromJson(jsonObject.toString(), OrdersEstimatePriceDetail::class.java)
        }
    }

    var personCapacity: Int? = null
    var extraPersonCapacity: Int? = null
    var extraFee: Long?= null
    var nights: Int? = null
    var basePrice: Long? = null
    var basePriceDetail: List<BasePriceDetail>? = null
    var cleanupFee: Long? = null
    /**
     * Unlike the other fields, these two are non-null longs that start at 0, so a missing key
     * reads as 0 and never as null.
     */
    var hostSourceSavings: Long = 0
    var couponSavings: Long = 0
    var price: Long? = null
    var totalSaving: Long? = null
    var couponId: Int? = null
    var hostDiscountType: Int? = null
    var coupons: List<OrdersCoupon>? = null
    var discounts: List<OrdersCoupon>? = null
    var travelCreditSavings: Int? = null
    var securityDeposit: Int? = null
    var averagePrice: Long? = null

}
