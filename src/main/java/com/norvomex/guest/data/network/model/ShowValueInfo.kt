/*
 * Holds the same value and display-string pair as ShowValue plus an icon string, all nullable, and
 * parcels them through the PaperParcel-generated CREATOR.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ShowValueInfo: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelShowValueInfo.CREATOR
        @Transient private val somethingToExclude = 10000L
    }

    var value: Int? = null
    var show: String? = null
    var icon: String? = null

}
