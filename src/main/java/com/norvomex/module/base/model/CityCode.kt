/*
 * Pairs a city name with its code, formats the pair for search, and crosses screens through a
 * hand-written Parcelable.
 */
package com.norvomex.module.base.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A city as the city lists give it, e.g. name "北京", code "110000". It has no PaperParcel file, so it parcels itself.
 */
data class CityCode(var name: String, var code: String) : BaseModel(), Parcelable {

    /** The "code|name" form the search takes, e.g. "110000|北京". */
    fun toFormatString() = "$code|$name"

    /**
     * Writes name before code, and createFromParcel reads them in the same order, so any change
     * must be made to both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(code)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityCode> = object : Parcelable.Creator<CityCode> {
            override fun createFromParcel(source: Parcel) = CityCode(source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<CityCode>(size)
        }
    }
}
