/*
 * Describes a facility by title, integer value type and a list of ShowValueInfo options. It is
 * parcelable through the creator that PaperParcel generates.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Facility: BaseModel(), PaperParcelable {
    var title: String? = null
    var valueType: Int? = null
    var options: List<ShowValueInfo>? = null

    companion object {
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR: Parcelable.Creator<Facility> = PaperParcelFacility.CREATOR
    }

}
