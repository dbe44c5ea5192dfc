/*
 * Parses the coupon and travel-credit response into active and inactive red packets, all travel
 * credits and the effective credit total.
 */
package com.norvomex.module.base.model.network

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

/**
 * The answer of account/discountInfo: red packets and travel credits.
 */
class CouponsResult : BaseModel() {
    var effectiveTravelCreditsTotal: Int? = null
    var allCoupons: AllCoupons? = null
    var allTravelCredits: List<TravelCredit>? = null

    /**
     * Gson fills this nested class from the allCoupons JSON object, matching its two lists by
     * name.
     */
    class AllCoupons {
        var activeCoupons: List<DiscountCoupon>? = null
        var inactiveCoupons: List<DiscountCoupon>? = null
    }

    companion object {
        /** Reads the response's result; a response without one gives an empty result. */
        fun fromJson(response: JSONObject): CouponsResult =
                Gson().fromJson((response.optJSONObject("result") ?: JSONObject()).toString(), CouponsResult::class.java)
    }
}
