/*
 * A red packet that Gson parses from JSON and that passes between screens through a hand-written
 * Parcelable; its fields cover the saving rule, the limits, the validity dates and the state.
 */
package com.norvomex.module.base.model.network

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

/**
 * A red packet. Amounts are in cents; savingType 1 saves savingsTotal from minTripCost on, otherwise
 * savingsPercent / 10 is the discount (85 gives 8.5折) up to maxSavings. isUsed 1 marks a used or expired one.
 * It parcels itself.
 */
class DiscountCoupon() : BaseModel(), Parcelable {
    var couponId: Int? = null
    var title: String? = null
    var description: String? = null
    var savingType: Int? = null
    var savingsTotal: Long? = null
    var minTripCost: Long? = null
    var maxSavings: Long? = null
    var savingsPercent: Int? = null
    var activeDate: String? = null
    var expiresAfter: String? = null
    var status: Int? = null
    var isUsed: Int? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change to one must be
     * mirrored in the other, or values shift into the wrong fields.
     */
    constructor(source: Parcel) : this() {
        val loader = DiscountCoupon::class.java.classLoader
        // readValue returns whatever boxed type was written, so the casts to Int? and Long? hold
        // only while the writer keeps these types.
        couponId = source.readValue(loader) as Int?
        title = source.readString()
        description = source.readString()
        savingType = source.readValue(loader) as Int?
        savingsTotal = source.readValue(loader) as Long?
        minTripCost = source.readValue(loader) as Long?
        maxSavings = source.readValue(loader) as Long?
        savingsPercent = source.readValue(loader) as Int?
        activeDate = source.readString()
        expiresAfter = source.readString()
        status = source.readValue(loader) as Int?
        isUsed = source.readValue(loader) as Int?
    }

    /**
     * Every number goes through writeValue so that nulls survive the round trip; strings use
     * writeString, which also carries null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(couponId)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeValue(savingType)
        dest.writeValue(savingsTotal)
        dest.writeValue(minTripCost)
        dest.writeValue(maxSavings)
        dest.writeValue(savingsPercent)
        dest.writeString(activeDate)
        dest.writeString(expiresAfter)
        dest.writeValue(status)
        dest.writeValue(isUsed)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountCoupon> = object : Parcelable.Creator<DiscountCoupon> {
            override fun createFromParcel(source: Parcel) = DiscountCoupon(source)
            override fun newArray(size: Int) = arrayOfNulls<DiscountCoupon>(size)
        }

        /**
         * Parses the object's text form with a new Gson, which fills the Int and Long fields by
         * name and leaves absent ones null.
         */
        fun parse(jsonObject: JSONObject): DiscountCoupon = Gson().fromJson(jsonObject.toString(), DiscountCoupon::class.java)
    }
}
