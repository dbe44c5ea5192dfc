/*
 * Models one coupon offered on an order. Gson builds it from a JSONObject, and PaperParcel
 * supplies the Parcelable creator used to pass it through a Parcel.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class OrdersCoupon : BaseModel(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        fun fromJson(jsonObject: JSONObject): OrdersCoupon {
            return Gson().fromJson(jsonObject.toString(), OrdersCoupon::class.java)
        }
        @JvmField
        val CREATOR: Parcelable.Creator<OrdersCoupon> = PaperParcelOrdersCoupon.CREATOR
    }
    var couponId: Int? = null
    var hostDiscountType: Int? = null
    var title: String? = null
    var description: String? = null
    var activeDate: String? = null
    var expiresAfter: String? = null
    var value: Long? = null
    /**
     * A non-null Boolean, unlike the nullable fields beside it. JSON without this key leaves it
     * false.
     */
    var isChecked: Boolean = false

}
