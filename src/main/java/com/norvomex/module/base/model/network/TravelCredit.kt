/*
 * A travel credit's total and remaining balance, its expiry flag and its dates, carried between
 * screens through a hand-written Parcelable.
 */
package com.norvomex.module.base.model.network

import android.os.Parcel
import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel

/**
 * A travel credit (balance); amounts in cents, hasExpired 1 when expired. It parcels itself.
 */
class TravelCredit() : BaseModel(), Parcelable {
    var totalBalance: Long? = null
    var remainingBalance: Long? = null
    var hasExpired: Int? = null
    var createdAt: String? = null
    var expireAt: String? = null

    /**
     * Reads the five fields in the order writeToParcel writes them: the two balances, the expiry
     * flag, then the two dates.
     */
    constructor(source: Parcel) : this() {
        val loader = TravelCredit::class.java.classLoader
        totalBalance = source.readValue(loader) as Long?
        remainingBalance = source.readValue(loader) as Long?
        hasExpired = source.readValue(loader) as Int?
        createdAt = source.readString()
        expireAt = source.readString()
    }

    /**
     * writeValue keeps null balances and flags, so a credit with unknown amounts comes back with
     * nulls, not zeros.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(totalBalance)
        dest.writeValue(remainingBalance)
        dest.writeValue(hasExpired)
        dest.writeString(createdAt)
        dest.writeString(expireAt)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TravelCredit> = object : Parcelable.Creator<TravelCredit> {
            override fun createFromParcel(source: Parcel) = TravelCredit(source)
            override fun newArray(size: Int) = arrayOfNulls<TravelCredit>(size)
        }
    }
}
