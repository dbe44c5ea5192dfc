/*
 * Holds one furniture item as display text, an integer value and a note, all nullable. It is
 * parcelable through the creator that PaperParcel generates.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Furniture : BaseModel(), PaperParcelable {
    var show: String? = null
    var value: Int? = null
    var note: String? = null

    companion object {
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR: Parcelable.Creator<Furniture> = PaperParcelFurniture.CREATOR
    }
}
