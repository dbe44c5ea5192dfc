/*
 * A nearby place with its position, distance and route text, plus a sort key and a checked flag,
 * carried between screens through a hand-written Parcelable.
 */
package com.norvomex.module.base.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A place near a house (from a POI search): distance in metres, description the route text ("850m，步行约5分钟").
 * It has no PaperParcel file, so it parcels itself.
 */
class LandMark(
        var title: String? = null,
        var direction: String? = null,
        var typeDescription: String? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var distance: Int? = null
) : BaseModel(), Parcelable {
    var description: String? = null
    /** The landmark type's index, the sort key of the list. */
    var orderBy: Int = 0
    var isCheck: Boolean = false

    /**
     * The field order here must match createFromParcel exactly: three strings, three boxed
     * numbers, description, orderBy, then isCheck as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(direction)
        dest.writeString(typeDescription)
        // writeValue keeps nulls for the nullable numbers, which writeDouble or writeInt could not
        // carry.
        dest.writeValue(latitude)
        dest.writeValue(longitude)
        dest.writeValue(distance)
        dest.writeString(description)
        dest.writeInt(orderBy)
        dest.writeInt(if (isCheck) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LandMark> = object : Parcelable.Creator<LandMark> {
            override fun createFromParcel(source: Parcel): LandMark {
                val loader = LandMark::class.java.classLoader
                return LandMark(source.readString(), source.readString(), source.readString(),
                        source.readValue(loader) as Double?, source.readValue(loader) as Double?,
                        source.readValue(loader) as Int?).apply {
                    // The properties outside the constructor are read after it, in the order
                    // writeToParcel wrote them.
                    description = source.readString()
                    orderBy = source.readInt()
                    // Any value other than 1 reads as unchecked.
                    isCheck = source.readInt() == 1
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<LandMark>(size)
        }
    }
}
